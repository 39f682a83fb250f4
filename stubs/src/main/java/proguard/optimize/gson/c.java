// Stand-in for ProGuard's gson optimizer runtime (not served), under the shrunk name its caller
// uses: the writer side that writes the field name of an ordinal.
package proguard.optimize.gson;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public interface c {
    void a(JsonWriter writer, int ordinal) throws IOException;
}
