/*
 * Builds one Json instance whose module registers eleven batch event classes as the subtypes of
 * Event. json() hands that instance out, so all encoding and decoding share the same registry.
 * toJsonElement parses a string with that same instance into a tree.
 */
package de.solvaren.tracker.json

import de.solvaren.tracker.internal.core.events.Event
import de.solvaren.tracker.internal.core.events.batch.Acceleration
import de.solvaren.tracker.internal.core.events.batch.AndroidActivityTransition
import de.solvaren.tracker.internal.core.events.batch.Battery
import de.solvaren.tracker.internal.core.events.batch.BatterySettings
import de.solvaren.tracker.internal.core.events.batch.Connectivity
import de.solvaren.tracker.internal.core.events.batch.Debug
import de.solvaren.tracker.internal.core.events.batch.GeofenceCreate
import de.solvaren.tracker.internal.core.events.batch.GeofenceTrigger
import de.solvaren.tracker.internal.core.events.batch.ToggleStandby
import de.solvaren.tracker.internal.core.events.batch.ToggleTracking
import de.solvaren.tracker.internal.core.events.batch.Waypoint
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import kotlinx.serialization.modules.subclass

/**
 * Holds the one Json setup of the SDK. Stored events are encoded polymorphically: each payload
 * carries its serial name under "type".
 */
class JsonConverter {

    /**
     * Created once per converter with default settings apart from the module, so keys that a class
     * does not declare make decoding fail.
     */
    private val json = Json {
        serializersModule = SerializersModule {
            // Serializing a value declared as Event works only for the classes listed here; any
            // other subtype fails at runtime with a SerializationException, and decoding also
            // needs the named class to be registered.
            polymorphic(Event::class) {
                subclass(Acceleration::class)
                subclass(AndroidActivityTransition::class)
                subclass(Battery::class)
                subclass(BatterySettings::class)
                subclass(Connectivity::class)
                subclass(Debug::class)
                subclass(GeofenceCreate::class)
                subclass(GeofenceTrigger::class)
                subclass(ToggleStandby::class)
                subclass(ToggleTracking::class)
                subclass(Waypoint::class)
            }
        }
    }

    /**
     * Returns the configured field itself, so callers encode with the registered module rather
     * than a plain Json.
     */
    fun json(): Json = json

    /**
     * Parses a stored payload, so a batch embeds it as JSON rather than as a string.
     */
    fun toJsonElement(payload: String): JsonElement = json.parseToJsonElement(payload)
}
