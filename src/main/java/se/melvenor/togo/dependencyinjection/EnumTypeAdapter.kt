/*
 * Serializes any enum to JSON as its ordinal number, so the third declared constant is written as
 * 2 rather than its name.
 */
package se.melvenor.togo.dependencyinjection

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class EnumTypeAdapter<T : Enum<T>> : JsonSerializer<T> {
    override fun serialize(src: T, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return JsonPrimitive(src.ordinal) }
}
