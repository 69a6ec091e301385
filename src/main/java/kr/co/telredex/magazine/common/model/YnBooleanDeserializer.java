package kr.co.telredex.magazine.common.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

class YnBooleanDeserializer extends JsonDeserializer<Boolean> {
    @Override public Boolean deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        // "Y" in any case is true, anything else false; the mirror of YnBooleanSerializer.
        return "Y".equalsIgnoreCase(p.getValueAsString());
    }

    @Override public Boolean getNullValue(DeserializationContext ctxt) {
        // The targets are primitive booleans, so JSON null reads as false.
        return Boolean.FALSE;
    }
}
