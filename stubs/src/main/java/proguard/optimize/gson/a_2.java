// Stand-in for ProGuard's gson optimizer runtime (not served), under the shrunk name its caller
// uses: the reader side that maps the next field name to its ordinal.
package proguard.optimize.gson;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

public interface a_2 {
    int m(JsonReader reader) throws IOException;
}
