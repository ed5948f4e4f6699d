// Stand-in for the IM vendor wrapper's conversation list page (hosted chat service, not rebuilt here).
package com.quaralia.easeim.frgs;

import android.app.Fragment;

public class Ease_ChatHistoryFragment extends Fragment {
}
