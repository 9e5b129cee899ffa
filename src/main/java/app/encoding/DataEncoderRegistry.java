/*
 * Holds which encoder handles each Java type for the Firebase encoders API, split into object
 * encoders and value encoders, starting with value encoders for String, Boolean and Date.
 * Registering a type under one kind removes it from the other map, and each registerEncoder
 * returns this so calls can be chained. fallbackEncoder starts as FallbackEncoder, which throws
 * for any object.
 */
package app.encoding;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;
import com.google.firebase.encoders.config.EncoderConfig;

public final class DataEncoderRegistry implements EncoderConfig {

    /**
     * A type appears in at most one of these two maps; the constructor and both registerEncoder
     * overloads keep that by removing it from the other map.
     */
    public final Map<Class<?>, ObjectEncoder<?>> encoders = new HashMap<>();
    public final Map<Class<?>, ValueEncoder<?>> valueEncoders = new HashMap<>();
    public ObjectEncoder<Object> fallbackEncoder;
    public boolean ignoreNulls;
    public static final DateEncoder DATE_ENCODER = new DateEncoder();

    public static final class DateEncoder implements ValueEncoder<Date> {
        public static final DateFormat DATE_FORMAT;

        static {
            // Millisecond precision, Locale.US digits and the UTC zone set below make the output
            // independent of device locale and time zone; the Z is a literal.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            DATE_FORMAT = simpleDateFormat;
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        private DateEncoder() {
        }

        @Override
        public void encode(Date obj, ValueEncoderContext valueEncoderContext) throws IOException {
            valueEncoderContext.add(DATE_FORMAT.format(obj));
        }
    }

    public DataEncoderRegistry() {
        this.fallbackEncoder = FallbackEncoder.INSTANCE;
        this.ignoreNulls = false;
        this.valueEncoders.put(String.class, StringEncoder.INSTANCE);
        this.encoders.remove(String.class);
        this.valueEncoders.put(Boolean.class, BooleanEncoder.INSTANCE);
        this.encoders.remove(Boolean.class);
        this.valueEncoders.put(Date.class, DATE_ENCODER);
        this.encoders.remove(Date.class);
    }

    @Override
    public EncoderConfig registerEncoder(Class type, ObjectEncoder encoder) {
        this.encoders.put(type, encoder);
        this.valueEncoders.remove(type);
        return this;
    }

    @Override
    public EncoderConfig registerEncoder(Class type, ValueEncoder encoder) {
        this.valueEncoders.put(type, encoder);
        this.encoders.remove(type);
        return this;
    }
}
