package com.bytedance.android.libui.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.bytedance.android.libui.R
import com.bytedance.android.libui.ui.activity.LibWebViewActivity
import com.bytedance.android.libui.utils.HomeConst

/**
 * The My tab: the app's name and its user agreement and privacy policy.
 */
@Route(path = "/variants/fragment/AuditMyFragment")
class AuditMyFragment : Fragment(R.layout.fragment_audit_my) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.user_private_uri).setOnClickListener {
            LibWebViewActivity.start(requireActivity(), HomeConst.URL_AGREEMENT, "用户协议")
        }
        view.findViewById<TextView>(R.id.privacy_policy_uri).setOnClickListener {
            LibWebViewActivity.start(requireActivity(), HomeConst.URL_POLICY, "隐私政策")
        }
    }
}
