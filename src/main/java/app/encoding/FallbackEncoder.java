/*
 * Rejects every object by throwing EncodingException naming its canonical class name, which is
 * null for anonymous or local classes.
 */
package app.encoding;

import com.google.firebase.encoders.EncodingException;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class FallbackEncoder implements ObjectEncoder<Object> {

    public static final FallbackEncoder INSTANCE = new FallbackEncoder();

    @Override
    public void encode(Object obj, ObjectEncoderContext objectEncoderContext) {
        throw new EncodingException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
    }
}
