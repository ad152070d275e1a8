/*
 * Lists three participant scopes: a user within an organisation, a user within a team, and a team
 * within a team type.
 */
package com.zenrania.changers.view.challenge

enum class ParticipantScope {
    USER_IN_ORGANISATION,
    USER_IN_TEAM,
    TEAM_IN_TEAM_TYPE;
}
