/*
 * Checks a DataEncoderRegistry's maps and its built-in encoders. Registering one type through both
 * registerEncoder overloads must move it from encoders to valueEncoders. The value encoders for
 * String, Boolean and Date must write their output through a context. The fallback encoder must
 * reject a plain Object.
 */
package app.encoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.lang.reflect.Proxy;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class DataEncoderRegistryTest {

    /** Job 20: both registerEncoder overloads move a type between the maps; defaults and fallback. */
    @Test
    public void registersMovesEncodesAndFallsBack() throws Exception {
        DataEncoderRegistry registry = new DataEncoderRegistry();
        // FallbackEncoder's type picks the overload that stores String in encoders. Registering
        // String again with StringEncoder must both add it to valueEncoders and remove it from
        // encoders.
        registry.registerEncoder(String.class, FallbackEncoder.INSTANCE);
        assertSame(FallbackEncoder.INSTANCE, registry.encoders.get(String.class));
        assertFalse(registry.valueEncoders.containsKey(String.class));
        registry.registerEncoder(String.class, StringEncoder.INSTANCE);
        assertSame(StringEncoder.INSTANCE, registry.valueEncoders.get(String.class));
        assertFalse(registry.encoders.containsKey(String.class));

        List<Object> added = new ArrayList<>();
        // The dynamic proxy records the first argument of each context call and returns itself, so
        // chained calls keep working and the list shows what each encoder wrote.
        ValueEncoderContext context = (ValueEncoderContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ValueEncoderContext.class}, (proxy, method, args) -> {
                    added.add(args[0]);
                    return proxy;
                });
        // Encoders are looked up by the value's runtime class, so true finds the Boolean entry.
        // The Date is expected back as UTC ISO-8601 text with milliseconds.
        for (Object value : new Object[]{"text", true, Date.from(Instant.parse("2020-01-02T03:04:05.006Z"))}) {
            ((ValueEncoder) registry.valueEncoders.get(value.getClass())).encode(value, context);
        }
        assertEquals(Arrays.asList("text", true, "2020-01-02T03:04:05.006Z"), added);

        // A null context is enough, since an EncodingException rather than a NullPointerException
        // must come out.
        assertThrows(EncodingException.class, () -> registry.fallbackEncoder.encode(new Object(), null));
    }
}
