/*
 * Errors the teams manager reports when a response holds no usable team.
 */
package unnamed

sealed class UCTeamsManagerError: Exception() {
    object InvalidResponse : UCTeamsManagerError()
}
