package com.quaralia.mobileim.frgs;

import android.app.Fragment;

/**
 * 自有IM的会话页签
 */
public class IMChatFragment extends Fragment {
}
