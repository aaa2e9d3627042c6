/*
 * Callback pair through which a single team load reports either the decoded team or an error.
 */
package unnamed

import com.gartaro.schoolcam.managers.next.team.Team

interface LoadTeamCallback {
    fun onSuccess(team: Team)
    fun onFailure(exception: Exception)
}
