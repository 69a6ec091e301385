/*
 * Jackson serializer that writes a Boolean as the JSON string "Y" or "N" instead of true or false.
 */
package kr.co.telredex.magazine.common.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

class YnBooleanSerializer extends JsonSerializer<Boolean> {
    @Override public void serialize(Boolean value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        // Auto-unboxing picks the branch: true writes "Y" and false writes "N".
        gen.writeString(value ? "Y" : "N");
    }
}
