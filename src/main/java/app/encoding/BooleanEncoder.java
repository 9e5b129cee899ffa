/*
 * Writes a Boolean as a plain boolean through the encoder context; a null Boolean throws
 * NullPointerException on unboxing.
 */
package app.encoding;

import java.io.IOException;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

public final class BooleanEncoder implements ValueEncoder<Boolean> {

    public static final BooleanEncoder INSTANCE = new BooleanEncoder();

    @Override
    public void encode(Boolean obj, ValueEncoderContext valueEncoderContext) throws IOException {
        valueEncoderContext.add(obj.booleanValue());
    }
}
