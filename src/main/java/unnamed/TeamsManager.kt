package unnamed

import com.gartaro.schoolcam.managers.next.UCGroup

/**
 * Loads teams and a user's groups; observers follow one team.
 */
interface TeamsManager {
    fun loadTeam(teamId: String, callback: LoadTeamCallback) // Pass a callback to my load team
    fun loadGroups(userId: String, teamId: String, onComplete: (Result<List<UCGroup>>) -> Unit)

    // Observer
    fun addObserver(observer: TeamObserver, teamId: String)
    fun removeObserver(observer: TeamObserver)
}
