/*
 * Receives the decoded team each time the watched team document changes.
 */
package unnamed

import com.gartaro.schoolcam.managers.next.team.Team

interface TeamObserver {
    fun teamInformationWasUpdated(team: Team)
}
