/*
 * Pins down how DataUtils builds request bodies and reads replies: form-encoding a map into a
 * body, reading code and msg from a reply, and pulling named fields or list rows out of its datas
 * object. Each test feeds literal JSON or maps and checks the result, including what comes back
 * for broken, empty or non-numeric input. The Robolectric runner supplies the Android classes that
 * DataUtils needs outside a device.
 */
package com.lanlalor.djwplatform.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanlalor.djwplatform.bean.ReturnBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** The rules every screen's request and reply go through. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataUtilsTest {

    @Test
    public void setDataJoinsUrlEncodedPairs() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("a", "x y&z=王");
        map.put("b", null);
        String body = DataUtils.setData(map);
        // HashMap iteration order is not fixed, so the pairs are split on & and sorted before
        // comparing. The space becomes +, & and = become %26 and %3D, the non-ASCII character
        // becomes percent-escaped UTF-8 bytes, and a null value is written as the word null.
        assertEquals(Arrays.asList("a=x+y%26z%3D%E7%8E%8B", "b=null"),
                sorted(body.split("&")));
        assertEquals("", DataUtils.setData(new HashMap<String, String>()));
    }

    @Test
    public void parseReturnDataReadsCodeAndMsgAndSurvivesBadInput() {
        ReturnBean ok = DataUtils.parseReturnData("{\"code\":\"401\",\"msg\":\"expired\"}");
        assertEquals(401, ok.getCode());
        assertEquals("expired", ok.getMsg());

        // Truncated JSON still yields a ReturnBean with code 0 and a null msg, so callers can test
        // the code without a null check.
        ReturnBean bad = DataUtils.parseReturnData("{\"code\":");
        assertNotNull(bad);
        assertEquals(0, bad.getCode());
        assertNull(bad.getMsg());

        assertNotNull(DataUtils.parseReturnData(""));
        // A code that is not a number reads as 0, the same as a missing code.
        assertEquals(0, DataUtils.parseReturnData("{\"code\":\"x1\"}").getCode());
    }

    @Test
    public void parseDatasTurnsMissingAndNullIntoEmpty() {
        // The JSON null of b and the absent key c both come back as empty strings, and the number
        // 5 comes back as the string "5".
        HashMap<String, String> m = DataUtils.parseDatas(
                "{\"code\":1,\"datas\":{\"a\":\"1\",\"b\":null,\"n\":5}}",
                new String[]{"a", "b", "c", "n"});
        assertEquals("1", m.get("a"));
        assertEquals("", m.get("b"));
        assertEquals("", m.get("c"));
        assertEquals("5", m.get("n"));
    }

    @Test
    public void parseListKeepsExactlyTheAskedKeysAndAppends() {
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        String json = "{\"datas\":{\"list\":[{\"id\":\"1\",\"name\":null},{\"id\":\"2\",\"extra\":\"x\"}]}}";
        DataUtils.parseList(rows, "list", json, new String[]{"id", "name"});
        assertEquals(2, rows.size());
        assertEquals("", rows.get(0).get("name"));
        assertEquals("", rows.get(1).get("name"));
        assertTrue(!rows.get(1).containsKey("extra"));
        // An absent list key and an empty reply leave the rows already collected untouched; the
        // method appends and never clears.
        DataUtils.parseList(rows, "missing", json, new String[]{"id"});
        DataUtils.parseList(rows, "list", "", new String[]{"id"});
        assertEquals(2, rows.size());
    }

    private static ArrayList<String> sorted(String[] parts) {
        ArrayList<String> l = new ArrayList<String>(Arrays.asList(parts));
        java.util.Collections.sort(l);
        return l;
    }
}
