/*
 * Builds a Tinder state machine over event levels, starting from the level stored in the tracker
 * session. Each level accepts only the event categories listed for it, and each accepted event
 * moves to a new level with an action. The transition hook writes durable target levels back into
 * the session and then forwards the valid transition to the caller's listener. Events that a level
 * does not list produce invalid transitions, which the hook drops.
 */
package de.solvaren.tracker.events.level

import de.solvaren.tracker.events.level.Action.IgnoreAction
import de.solvaren.tracker.events.level.Action.NoopAction
import de.solvaren.tracker.events.level.Action.PauseAction
import de.solvaren.tracker.events.level.Action.ResumeAction
import de.solvaren.tracker.events.level.Action.StandbyOffAction
import de.solvaren.tracker.events.level.Action.StandbyOnAction
import de.solvaren.tracker.events.level.Action.StartAction
import de.solvaren.tracker.events.level.Action.StopAction
import de.solvaren.tracker.events.level.EventCategory.DeescalateEvent
import de.solvaren.tracker.events.level.EventCategory.EscalateEvent
import de.solvaren.tracker.events.level.EventCategory.PauseEvent
import de.solvaren.tracker.events.level.EventCategory.ResumeEvent
import de.solvaren.tracker.events.level.EventCategory.StandbyOffEvent
import de.solvaren.tracker.events.level.EventCategory.StandbyOnEvent
import de.solvaren.tracker.events.level.EventCategory.StartEvent
import de.solvaren.tracker.events.level.EventCategory.StopEvent
import de.solvaren.tracker.events.level.EventLevel.Critical
import de.solvaren.tracker.events.level.EventLevel.Error
import de.solvaren.tracker.events.level.EventLevel.Info
import de.solvaren.tracker.events.level.EventLevel.Verbose
import de.solvaren.tracker.events.level.EventLevel.Warning
import de.solvaren.tracker.settings.TrackerState
import com.tinder.StateMachine

class StateMachineFactory {
    /**
     * The session is shared mutable state: it is read once here for the start level and written on
     * every valid transition to a durable level.
     */
    fun createMachine(session: TrackerState, listener: TransitionListener) =
        StateMachine.create<EventLevel, EventCategory, Action> {
            // Starting from the stored level means a new machine resumes where an earlier durable
            // transition left the session.
            initialState(session.lastSample)

            // Verbose can be left only by ResumeEvent. Every other level sends PauseEvent back to
            // Verbose.
            state<Verbose> {
                on<ResumeEvent> {
                    transitionTo(Info, ResumeAction)
                }
            }

            state<Info> {
                on<PauseEvent> {
                    transitionTo(Verbose, PauseAction)
                }
                on<StandbyOnEvent> {
                    transitionTo(Warning, StandbyOnAction)
                }
                on<StopEvent> {
                    transitionTo(Error, StopAction)
                }
            }

            state<Warning> {
                on<PauseEvent> {
                    transitionTo(Verbose, PauseAction)
                }
                on<StopEvent> {
                    transitionTo(Error, StopAction)
                }
                on<StandbyOffEvent> {
                    transitionTo(Info, StandbyOffAction)
                }
                on<EscalateEvent> {
                    transitionTo(Critical, NoopAction)
                }
            }

            // Error has no StopEvent entry, so a repeated stop is an invalid transition here.
            state<Error> {
                on<PauseEvent> {
                    transitionTo(Verbose, PauseAction)
                }
                on<StartEvent> {
                    transitionTo(Info, StartAction)
                }
            }

            state<Critical> {
                on<PauseEvent> {
                    transitionTo(Verbose, PauseAction)
                }
                on<DeescalateEvent> {
                    // De-escalating from Critical returns to Warning with IgnoreAction rather than
                    // going straight to Info.
                    transitionTo(Warning, IgnoreAction)
                }
                on<StopEvent> {
                    transitionTo(Error, StopAction)
                }
                on<StandbyOffEvent> {
                    transitionTo(Info, StandbyOffAction)
                }
            }

            // Tinder calls this hook for both valid and invalid transitions, which is why the type
            // is checked.
            onTransition {
                when (it) {
                    is StateMachine.Transition.Valid -> {
                        val next = it.toState
                        // Only durable levels are remembered for the next start
                        if (next.durable) {
                            // The session is updated before the listener runs. For example, Info
                            // plus StopEvent goes to Error; if Error is durable, lastSample
                            // already holds Error inside onTransition.
                            session.lastSample = next
                        }

                        listener.onTransition(it)
                    }
                    else -> {}
                }
            }
        }

    /**
     * Implementations receive only valid transitions, after any session update.
     */
    interface TransitionListener {
        fun onTransition(transition: StateMachine.Transition.Valid<out EventLevel, out EventCategory, out Action>)
    }
}
