/*
 * Round-trips every listed data class through its own Encode and Decode. fill reflectively gives
 * each public instance field a value drawn from the shared counter. The first test then encodes,
 * decodes into a fresh instance and requires re-encoding to reproduce the same bytes. The other
 * tests check particular field kinds, defaults from an all-zero buffer, rejection of truncated
 * input, the IllegalStateException for a list read without a prototype, and a null result from
 * Encode when WriteTo writes a null object. counter must be reset before each top-level fill so
 * the values repeat from one run to the next.
 */
package com.tencent.lbase.apollobuffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.gcloud.leap.LeapInitInfo;
import com.tencent.gcloud.leap.common.LeapAccountInfo;
import com.tencent.gcloud.leap.common.LeapLoginRet;
import com.tencent.gcloud.leap.common.LeapResult;
import com.tencent.gcloud.leap.common.WakeupRet;
import com.tencent.gcloud.leap.extend.CheckSessionResponse;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApolloBufferTest {
    /**
     * Names are relative to com.tencent.gcloud.leap, which the round-trip test prefixes before
     * Class.forName, so a misspelt entry fails with ClassNotFoundException.
     */
    private static final String[] DATA_CLASSES = {
            "common.LeapAccountInfo", "common.LeapLoginRet", "common.LeapLoginRetToken", "common.LeapResult",
            "common.WakeupRet", "extend.ChapterActivationInfo", "extend.CheckSessionInfo",
            "extend.CheckSessionResponse", "extend.HopeInstruction", "extend.HopeReportResponse",
            "extend.HopeResponse", "extend.ReportExcuteInfo", "pay.Pay4ActivationInfo", "pay.PayOrderInfo",
            "pay.PayResponseInfo", "pay.RegisterInfo", "profile.FlushDataResponseInfo",
            "profile.GetUserConfigResponseInfo", "profile.LoadDataResponseInfo", "profile.ProfileInfo",
            "profile.SetUserConfigResponseInfo", "props.GetPackageItemsResponse", "props.GetPropItemsResponse",
            "props.PackageItem", "props.PropItem", "LeapInitInfo"};

    /**
     * Shared by every recursive fill call, so fields of nested objects and list items continue the
     * numbering instead of restarting it.
     */
    private int counter;

    /** Gives every public field a distinct value: nested objects and two list items filled in turn. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private ApolloBufferBase fill(ApolloBufferBase object) throws Exception {
        // getFields yields public fields only, inherited ones included, so non-public state keeps
        // whatever the constructor set.
        for (Field field : object.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            Class<?> type = field.getType();
            // The counter advances before the type is examined, so boolean and enum fields also
            // use up a number and shift the values of the fields after them.
            int n = ++counter;
            if (type == int.class) {
                field.setInt(object, n);
            } else if (type == long.class) {
                // Puts n in both 32-bit halves; for example n = 5 gives 0x0000000500000005. Any n
                // of 1 or more exceeds Integer.MAX_VALUE, so a codec that kept only an int would
                // lose the high half and change the re-encoded bytes.
                field.setLong(object, 0x100000000L * n + n);
            } else if (type == boolean.class) {
                field.setBoolean(object, true);
            } else if (type == String.class) {
                // Every third number gives null, e.g. n = 3 gives null and n = 4 gives a non-ASCII
                // prefix followed by 4, so both the null path and multi-byte text are encoded.
                field.set(object, n % 3 == 0 ? null : "值" + n);
            } else if (type.isEnum()) {
                Object[] constants = type.getEnumConstants();
                // Picks the last constant, which differs from the first whenever the enum has two
                // or more constants.
                field.set(object, constants[constants.length - 1]);
            } else if (ApolloBufferBase.class.isAssignableFrom(type)) {
                // Nested data objects need a public no-argument constructor; they are filled
                // recursively from the same counter.
                field.set(object, fill((ApolloBufferBase) type.getDeclaredConstructor().newInstance()));
            } else if (List.class.isAssignableFrom(type)) {
                // Assumes a parameterised declaration whose element type is an ApolloBufferBase
                // subclass; a raw List would make the ParameterizedType cast throw.
                Class<?> item = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                // A list the constructor already created is reused, so the two filled items are
                // appended after anything it held.
                List list = field.get(object) == null ? new ArrayList() : (List) field.get(object);
                list.add(fill((ApolloBufferBase) item.getDeclaredConstructor().newInstance()));
                list.add(fill((ApolloBufferBase) item.getDeclaredConstructor().newInstance()));
                field.set(object, list);
            } else if (Map.class.isAssignableFrom(type)) {
                ((Map<String, String>) field.get(object)).put("key" + n, "value" + n);
                ((Map<String, String>) field.get(object)).put("empty", "");
            } else {
                // Any field type without a branch stops the test here, so a data class that gains
                // a new kind of field needs a matching filler.
                throw new AssertionError("no filler for " + field);
            }
        }
        return object;
    }

    @Test
    public void everyDataClassReadsBackWhatItWrote() throws Exception {
        for (String name : DATA_CLASSES) {
            Class<?> type = Class.forName("com.tencent.gcloud.leap." + name);
            // Resets the numbering so each class is filled from 1 regardless of the classes before
            // it.
            counter = 0;
            ApolloBufferBase written = fill((ApolloBufferBase) type.getDeclaredConstructor().newInstance());
            byte[] bytes = written.Encode();
            ApolloBufferBase read = (ApolloBufferBase) type.getDeclaredConstructor().newInstance();
            // Decode must report success for the class's own output; the class name labels the
            // failure.
            assertTrue(name, read.Decode(bytes));
            // Byte equality after a second encode checks every field in one comparison, nested
            // objects and lists included.
            assertArrayEquals(name, bytes, read.Encode());
            // Requires the filled encoding to differ from a default one so a fill that changed
            // nothing the codec writes cannot pass; a class without public fields is exempt, as
            // both encodings may then match.
            if (type.getFields().length > 0) {
                assertNotEquals(name, Arrays.toString(bytes),
                        Arrays.toString(((ApolloBufferBase) type.getDeclaredConstructor().newInstance()).Encode()));
            }
        }
    }

    @Test
    public void nestedObjectsListsMapsNullsAndLongsComeBack() throws Exception {
        CheckSessionResponse response = (CheckSessionResponse) fill(new CheckSessionResponse());
        CheckSessionResponse read = new CheckSessionResponse();
        assertTrue(read.Decode(response.Encode()));
        assertEquals(response.AsyncId, read.AsyncId);
        assertEquals(response.Result.Reason, read.Result.Reason);
        assertEquals(2, read.ChapterActivationInfoList.size());
        assertEquals(response.ChapterActivationInfoList.get(1).ProductId, read.ChapterActivationInfoList.get(1).ProductId);

        LeapLoginRet login = (LeapLoginRet) fill(new LeapLoginRet());
        LeapLoginRet loginRead = new LeapLoginRet();
        assertTrue(loginRead.Decode(login.Encode()));
        assertEquals(2, loginRead.Token.size());
        assertEquals(login.Token.get(1).Expiration, loginRead.Token.get(1).Expiration);
        // Shows the compared long really needs more than 32 bits, so the equality above tests long
        // handling.
        assertTrue(login.Token.get(1).Expiration > Integer.MAX_VALUE);

        WakeupRet wakeup = (WakeupRet) fill(new WakeupRet());
        WakeupRet wakeupRead = new WakeupRet();
        assertTrue(wakeupRead.Decode(wakeup.Encode()));
        // The map holds a generated key and an entry with an empty value, so both must survive the
        // trip.
        assertEquals(wakeup.ExtensionInfo, wakeupRead.ExtensionInfo);

        LeapResult result = new LeapResult();
        result.Reason = null;
        LeapResult resultRead = new LeapResult();
        // The receiver starts non-null so that the following assertion shows decoding a null
        // string overwrites a prior value instead of leaving it.
        resultRead.Reason = "old";
        assertTrue(resultRead.Decode(result.Encode()));
        assertNull(resultRead.Reason);
    }

    @Test
    public void anAllZeroBufferDecodesToDefaults() {
        LeapAccountInfo account = new LeapAccountInfo();
        // Zero lengths and counts must decode as empty values, and the unread bytes past them must
        // not fail the decode.
        assertTrue(account.Decode(new byte[4096]));
        assertEquals("", account.OpenId);
        // A zero in the buffer is expected to map to the enum constant whose Value() is 0.
        assertEquals(0, account.Channel.Value());

        WakeupRet wakeup = new WakeupRet();
        assertTrue(wakeup.Decode(new byte[4096]));
        assertTrue(wakeup.ExtensionInfo.isEmpty());
    }

    @Test
    public void aTruncatedBufferIsRejectedAndABrokenWriteGivesNoBuffer() throws Exception {
        byte[] bytes = fill(new CheckSessionResponse()).Encode();
        // Cuts at nothing, three bytes, half and one byte short; each must make Decode return
        // false rather than throw.
        for (int cut : new int[] {0, 3, bytes.length / 2, bytes.length - 1}) {
            assertFalse("cut at " + cut, new CheckSessionResponse().Decode(Arrays.copyOf(bytes, cut)));
        }
        // A list that holds items but gives no prototype cannot be read.
        ApolloBufferWriter writer = new ApolloBufferWriter();
        // counter is not reset here because the values do not matter, only that an object precedes
        // the list.
        writer.Write(fill(new LeapResult()));
        writer.Write(Arrays.asList(new LeapResult()));
        ApolloBufferReader reader = new ApolloBufferReader(writer.GetBufferData());
        // Consumes the object first so the reader sits at the list.
        reader.Read(new LeapResult());
        try {
            reader.Read(new ArrayList<LeapResult>());
            // Reached only if the list read returns normally, which turns a missing exception into
            // a failure.
            throw new AssertionError("read a list without a prototype");
        } catch (IllegalStateException expected) {
        }

        // An anonymous subclass whose WriteTo writes a null object and nothing else.
        LeapInitInfo broken = new LeapInitInfo() {
            @Override
            public void WriteTo(ApolloBufferWriter writer) {
                writer.Write((ApolloBufferBase) null);
            }
        };
        // Encode must report the failed write as null rather than return partial bytes.
        assertNull(broken.Encode());
    }
}
