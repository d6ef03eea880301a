/*
 * Reads nextRequestWaitMillis from the top-level JSON object and skips every other field. When the
 * field is absent the value stays 0, and {"nextRequestWaitMillis": 3000, "x": [1]} gives 3000.
 */
package payload;

import java.io.IOException;
import java.io.Reader;

import android.util.JsonReader;

public class ResponseParser {
    public long nextRequestMillis;

    public static ResponseParser parse(Reader reader) throws IOException {
        ResponseParser parsed = new ResponseParser();
        JsonReader json = new JsonReader(reader);
        json.beginObject();
        while (json.hasNext()) {
            if (json.nextName().equals("nextRequestWaitMillis")) {
                parsed.nextRequestMillis = json.nextLong();
            } else {
                json.skipValue();
            }
        }
        json.endObject();
        return parsed;
    }
}
