/*
 * Reads team and group records from Firestore and pushes live changes of one team document to
 * registered observers. One-off reads go through loadTeam and loadGroups, which answer through the
 * given callback or Result handler. Live updates come from a snapshot listener that addObserver
 * starts and removeObserver stops, sharing the observer list and the listener registration on this
 * instance. Both paths decode with Team.from and save the team's settings to shared preferences
 * before handing the team on.
 */
package unnamed

import android.util.Log
import com.gartaro.schoolcam.managers.next.UCGroup
import com.gartaro.schoolcam.managers.next.team.Team
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration

class UCTeamsManager : TeamsManager {
    /**
     * Observers are notified in the order they were added; an empty list is what tells addObserver
     * to start a new listener.
     */
    private val observers = mutableListOf<TeamObserver>()
    private val TEAMS_MANAGER_TAG = "TEAMS_MANAGER_TAG"
    private var teamRegistration: ListenerRegistration? = null

    // Notify to all the observers that there was a team update
    private fun notifyObservers(team: Team) {
        for (observer in observers) {
            observer.teamInformationWasUpdated(team)
        }
    }

    private fun observeTeamChanges(teamId: String) {
        val db = FirebaseFirestore.getInstance()

        // Null snapshots and snapshots of a missing document, including ones that carry an error,
        // are dropped without any log or notification.
        teamRegistration = db.collection("teams").document(teamId)
            .addSnapshotListener { snapshot, e ->
                if (snapshot != null && snapshot.exists()) {
                    snapshot.data?.let { data ->
                        try {
                            val team = Team.from(data, snapshot.id)
                            team.settings.saveToSharedPreferences()
                            // An exception thrown by an observer is caught below and logged as a
                            // decoding error, and observers after it in the list are skipped for
                            // this update.
                            notifyObservers(team)
                        }
                        catch (e: Exception) {
                            Log.e(TEAMS_MANAGER_TAG, "Error decoding team data: $e")
                        }
                    } ?: Log.e(TEAMS_MANAGER_TAG, "Error fetching document: $e")
                }
            }
    }

    override fun loadTeam(teamId: String, callback: LoadTeamCallback) {
        Log.d(TEAMS_MANAGER_TAG, "We will get team information now")
        FirebaseFirestore.getInstance().collection("teams").document(teamId).get()
            .addOnSuccessListener { document ->
                document.data?.let {
                    // A missing document has null data and reports InvalidResponse instead; one
                    // that can't be decoded reports the parse error.
                    val team = try {
                        Team.from(it, document.id)
                    } catch (e: Exception) {
                        Log.e(TEAMS_MANAGER_TAG, "Error decoding team data: $e")
                        callback.onFailure(e)
                        // Returning here keeps onSuccess from also running after onFailure has
                        // reported the decode error.
                        return@addOnSuccessListener
                    }
                    team.settings.saveToSharedPreferences()
                    callback.onSuccess(team)
                } ?: run {
                    Log.e(TEAMS_MANAGER_TAG, "Invalid response when getting the team")
                    callback.onFailure(UCTeamsManagerError.InvalidResponse)
                }
            }
            .addOnFailureListener { exception ->
                Log.e(TEAMS_MANAGER_TAG, "Error getting team info: $exception")
                callback.onFailure(exception)
            }
    }

    override fun loadGroups(userId: String, teamId: String, onComplete: (Result<List<UCGroup>>) -> Unit) {
        val db = FirebaseFirestore.getInstance()
        val groupsCollection = db.collection("team-groups")

        // Construct a query that matches both conditions
        val query = groupsCollection
            .whereArrayContains("users", userId)
            .whereEqualTo("teamId", teamId)

        // Only groups whose users array holds userId and whose teamId equals teamId are returned;
        // no match gives a success with an empty list.
        query.get()
            .addOnSuccessListener { snapshot ->
                try {
                    val documents = snapshot.documents
                    val groups = mutableListOf<UCGroup>()

                    for (document in documents) {
                        val data = document.data
                        val group = UCGroup.from(data, document.id)
                        // Documents rejected by UCGroup.from are logged and skipped, so three
                        // matching documents with one malformed give a list of two.
                        if(group == null) {
                            Log.e(TEAMS_MANAGER_TAG, "Malformed group document: ${document.id}")
                        }
                        group?.let { groups.add(group) }
                    }
                    onComplete(Result.success(groups))
                }
                catch (e: Exception) {
                    // Any exception while building the list discards the groups gathered so far.
                    onComplete(Result.failure(e))
                }
            }
            .addOnFailureListener { e ->
                onComplete(Result.failure(e))
            }
    }

    override fun addObserver(observer: TeamObserver, teamId: String) {
        // Only the first observer's teamId starts a listener; later observers get that same team's
        // updates whatever teamId they pass.
        if(observers.isEmpty())
            observeTeamChanges(teamId)
        observers.add(observer)
    }

    override fun removeObserver(observer: TeamObserver) {
        observers.remove(observer)
        // With the last observer gone the team listener stops, and the next observer starts one.
        if (observers.isEmpty()) {
            teamRegistration?.remove()
            teamRegistration = null
        }
    }
}
