// Stand-in for the Apollo engine's statistics hook (com.UCMobile.Apollo, not served by any registry).
package com.UCMobile.Apollo;

import java.util.HashMap;

public interface IVideoStatistic {
    boolean upload(HashMap<String, String> stats);
}
