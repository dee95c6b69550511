/*
 * Home-screen fragment that opens four translation entry points, puts permission gates in front of
 * the camera and album entries, and lists saved translation records. init registers the two
 * permission-result launchers and wires the buttons. onResume reloads the record list each time
 * the fragment resumes. Denials from the camera and storage launchers share one in-memory counter;
 * when it reaches two it is written through SPUtils under one key. The album path that does not
 * use all-files access reads that key to decide whether to keep prompting. The companion holds
 * language code and Chinese name pairs, sorted by pinyin.
 */
package com.bytedance.android.fragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.alibaba.android.arouter.facade.annotation.Route
import com.bytedance.android.activity.CameraActivity
import com.bytedance.android.activity.FastTranslationActivity
import com.bytedance.android.activity.PhotoAlbumActivity
import com.bytedance.android.activity.VoiceTranslationActivity
import com.bytedance.android.databinding.AuditTextTranslateRecordItemBinding
import com.bytedance.android.databinding.FragmentHomeConnectBinding
import com.bytedance.android.libui.ui.dialog.AppOpsPermissionDialog
import com.bytedance.android.libui.ui.fragment.AppBaseFragment
import com.bytedance.android.libui.utils.GenericAdapter
import com.bytedance.android.libui.utils.PermissionRequestRecordUtil
import com.bytedance.android.libui.utils.SPUtils
import com.bytedance.android.libui.utils.WeiXinCleanHelper
import com.bytedance.android.utils.TextTranslateRecordsUtils
import com.bytedance.android.utils.TranslateRecord

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat

/**
 * Registered with ARouter under this path. The binding used throughout is inherited and nullable,
 * so each use here is guarded against null.
 */
@Route(path = "/liuliang/fragment/connectfragment")
class ConnectFragment : AppBaseFragment<FragmentHomeConnectBinding>() {

    /**
     * The camera and storage launchers feed the same denial counter.
     */
    private lateinit var cameraPermissionLauncher: ActivityResultLauncher<Array<String>>
    /**
     * Launched only from the explanation dialog's positive button in applyReadPermission, and
     * always with READ and WRITE external storage together.
     */
    private lateinit var storagePermissionLauncher: ActivityResultLauncher<Array<String>>//多个权限的申请，接收申请结果
    /**
     * Holds the most recently shown explanation dialog. Both entry points check its isShowing
     * before building a new one, so repeated taps do not stack dialogs.
     */
    private var appOpsPermissionDialog: AppOpsPermissionDialog? = null//权限说明弹框

    /**
     * Set in init only when binding is non-null. loadRecords touches it only inside binding?.run,
     * so both rely on binding being present.
     */
    private lateinit var recordAdapter: GenericAdapter<TranslateRecord, AuditTextTranslateRecordItemBinding>//历史记录的Adapter
    /**
     * Counts denials from either launcher for this fragment instance only and starts at 0 for each
     * new instance. That is why the value is also persisted once it reaches 2.
     */
    private var permissionsFrequency: Int = 0//权限申请被拒绝的次数

    override fun init() {
        // Both launchers are assigned before any click listener can use them; reading either
        // lateinit launcher before assignment would throw UninitializedPropertyAccessException.
        setUpCameraLauncher()//多个权限的申请,点击"允许"或"拒绝"后接收回调的结果
        setUpStorageLauncher()//点击"允许"或"拒绝"后接收回调的结果
        // If binding is null the whole block is skipped, which leaves the listeners unset and
        // recordAdapter unassigned.
        with(binding ?: return) {
            goLivePicTranslate.setOnClickListener {
                checkPermissionsAndTakePhoto()//实时相机入口
            }
            goPicTranslate.setOnClickListener {
                checkPermissionAndOpenGallery()//图片翻译
            }
            goConvoTranslate.setOnClickListener {
                startActivity(Intent(requireActivity(),FastTranslationActivity::class.java))//会话翻译
            }
            goVoiceTranslate.setOnClickListener {
                VoiceTranslationActivity.openActivity(requireContext())//跳转语音翻译
            }
            //历史记录列表
            recordAdapter = getRecordAdapter()
            rvHistory.adapter = recordAdapter
        }
    }

    //刷新历史记录
    override fun onResume() {
        super.onResume()
        // Reloads on every resume, including after returning from an activity that one of the
        // buttons started.
        loadRecords()
    }
    override fun inflateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentHomeConnectBinding {
        // Inflates without the container, so the root view is not attached to a parent here.
        return FragmentHomeConnectBinding.inflate(inflater)
    }

    //创建历史记录的Adapter
    private fun getRecordAdapter() =
        GenericAdapter<TranslateRecord, AuditTextTranslateRecordItemBinding>({ itemView, item ->
            itemView.tvFrom.text = item.sourceLang
            // Each row shows only the source and target language of a record.
            itemView.tvTo.text = item.targetLang
        }, AuditTextTranslateRecordItemBinding::class)

    //检查权限,并入口(图片翻译)
    private fun checkPermissionAndOpenGallery() {
        if (WeiXinCleanHelper.isApi30Above()) {//版本判断:Android11.0以上
            // A dialog that is still showing, from either entry point, blocks a new one here.
            if (appOpsPermissionDialog?.isShowing == true) return

            if (Environment.isExternalStorageManager()) {//如果已有所有文件访问权限
                PhotoAlbumActivity.openActivity(requireActivity())//直接开启相册
                return//如果已授予存储权限,则直接开启相册
            }

            //弹框说明,用户确认后跳转到设置页授予所有文件访问权限
            appOpsPermissionDialog = AppOpsPermissionDialog(
                requireContext(), "权限获取", "需要授予相册权限，才能从相册中选择图片进行翻译",
                onPositiveButtonClicked = {
                    manageAll()
                }
            ).apply {
                show()
            }
        } else {//Android11.0版本以下
            // 安卓 权限申请
            requestReadWritePermission()
        }
    }
    //检查权限,并入口(实时相机)
    private fun checkPermissionsAndTakePhoto() {
        // Example: on API 28 the array holds CAMERA and WRITE_EXTERNAL_STORAGE, so both must be
        // granted. On API 29 it holds CAMERA alone.
        val cameraPermissions =
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
               //Android 9.0及以下还需要写外部存储权限
                arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            } else {//Android 10及以上只需相机权限
                arrayOf(Manifest.permission.CAMERA)
            }

        if (checkSelfPermission(cameraPermissions)) {//授权成功,直接开启CameraActivity页面
            CameraActivity.openActivity(requireActivity())
            return
        }

        //如果已弹出权限申请,则不必在弹框
        if (appOpsPermissionDialog?.isShowing == true) return

        //弹框提醒授予权限,用户确认后通过cameraPermissionLauncher申请权限
        appOpsPermissionDialog = AppOpsPermissionDialog(
            requireActivity(), "权限获取”",
            "需要授予相机权限，才能正常使用拍照翻译功能",
            onPositiveButtonClicked = {
                cameraPermissionLauncher.launch(cameraPermissions)
            }
        ).apply {
            show()
        }
    }
    //判断权限
    private fun checkSelfPermission(permissions: Array<String>): Boolean {
        // Stops at the first permission that is not granted. An empty array returns true.
        for (permission in permissions) {
            val result = ContextCompat.checkSelfPermission(requireActivity(), permission)
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }
    private fun setUpCameraLauncher() {
        //相机权限的申请结果回调
        cameraPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
                val granted = permissions.entries.all {//是否全部授权
                    it.value == true
                }
                if (granted) {//全部授权
                    Log.d("TAG", "onRequestPermissionsResult: 用户已授予权限")
                } else {//有权限被拒绝
                    permissionsFrequency++
                    if (permissionsFrequency == 2) {//当被拒绝2次后,保存到本地
                        SPUtils.put(
                            requireActivity(),
                            "read_permissions_frequency",
                            permissionsFrequency
                        )
                    }
                    Log.d("TAG", "onRequestPermissionsResult: 用户未给权限")
                }
            }
    }
//权限请求结果(读写外部存储)
    private fun setUpStorageLauncher() {
        // Same handling as the camera launcher, using the same permissionsFrequency counter and
        // the same preference key, but with requireContext instead of requireActivity.
        storagePermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
                val granted = permissions.entries.all {
                    it.value == true//如果授权成功
                }
                if (granted) {
                    Log.d("TAG", "onRequestPermissionsResult: 用户已授予权限")
                } else {
                    permissionsFrequency++//记录被拒绝的次数
                    if (permissionsFrequency == 2) {
                        SPUtils.put(
                            requireContext(),
                            "read_permissions_frequency",
                            permissionsFrequency
                        )
                    }
                    Log.d("TAG", "onRequestPermissionsResult: 用户未给权限")
                }
            }
    }
//跳转到所有文件访问权限的设置页
    @RequiresApi(Build.VERSION_CODES.R)
    private fun manageAll() {
         // Opens the all-files access settings page. The package URI targets this app's entry
         // rather than the general list.
         val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
        val uri = Uri.fromParts("package", requireActivity().packageName, null)
        intent.data = uri
        // resolveActivity is null when no activity handles the intent. In that case a toast asks
        // the user to grant access in settings, instead of startActivity throwing
        // ActivityNotFoundException.
        if (intent.resolveActivity(requireActivity().packageManager) != null) {
            // 跳转设置页
            startActivity(intent)
        } else {
            Toast.makeText(requireContext(), "请打开设置，授予所有文件查看权限", Toast.LENGTH_LONG).show()
        }

    }

    /**
     * Both READ and WRITE external storage must already be granted to go straight to the album. If
     * either one is missing, the denial counters decide what happens next.
     */
    private fun requestReadWritePermission() {
        if (ContextCompat.checkSelfPermission(
                requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {   //已经授予权限,直接开启相册
            PhotoAlbumActivity.openActivity(requireActivity())
            return
        }

        val readFrequency = SPUtils.getInt(requireContext(), "read_permissions_frequency")

        // A count of 2 or more in either the in-memory or the stored counter stops prompting.
        // Example: an in-memory 0 with a stored 2 from an earlier instance gives the toast, not a
        // dialog.
        if (permissionsFrequency < 2 && readFrequency < 2) {//被拒绝少于2次,则弹框申请权限
            applyReadPermission()//弹出"权限申请"
        } else {//否则提醒用户手动开启权限
            // Writes back the value just read, so the stored count is left unchanged.
            SPUtils.put(requireContext(), "read_permissions_frequency", readFrequency)
            Toast.makeText(
                activity, "无法读取文件信息，\n请手动开启外部存储权限", Toast.LENGTH_LONG
            ).show()
        }
    }
    //申请读写外部存储权限
    private fun applyReadPermission() {
        //是否需要申请读写外部存储权限
        if (PermissionRequestRecordUtil.isNeedPermissions(
                requireContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {//申请间隔是否有效
            // This check runs only when isNeedPermissions returns true; when it returns false, the
            // method shows neither a dialog nor a toast. Both permissions must pass the interval
            // check before the dialog appears, and if either fails the user gets the
            // manual-settings toast.
            if (PermissionRequestRecordUtil.isPermissionIntervalValid(
                    requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE
                ) && PermissionRequestRecordUtil.isPermissionIntervalValid(
                    requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                //弹框说明,用户确认后申请读写权限
                appOpsPermissionDialog = AppOpsPermissionDialog(
                    requireContext(), "权限获取", "需要授予相册权限，才能从相册中选择图片进行翻译",
                    onPositiveButtonClicked = {
                        storagePermissionLauncher.launch(
                            arrayOf(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )
                        )
                    }).apply {
                    show()
                }
            } else {//不合法,直接提醒用户自行去手机设置类开启相关权限
                Toast.makeText(
                    activity, "无法读取文件信息，\n请手动开启外部存储权限", Toast.LENGTH_LONG
                ).show()
            }
        }
    }
    //加载历史数据
    private fun loadRecords() {
        // Fetched fresh on every call, with no caching in this class.
        val records = TextTranslateRecordsUtils.fetchAllRecords(requireContext())
        binding?.run {
            // Exactly one of the list and the empty placeholder is visible at a time.
            rvHistory.isVisible = records.isNotEmpty()
            emptyLayout.isVisible = records.isEmpty()
            recordAdapter.submitList(records)
            // Returns the list to its top after each reload.
            rvHistory.smoothScrollToPosition(0)
        }
    }
    companion object {
        /**
         * Language code and Chinese display name pairs, built and sorted once when the companion
         * is first loaded. It is a public mutable ArrayList, so every caller shares the same
         * instance and its order.
         */
        val LANGUAGE_LIST = arrayListOf(
            "zh" to "中文(简体)",
            "zh-Hant" to "中文(繁体)",
            "zh-Hant-hk" to "中文(香港繁体)",
            "zh-Hant-tw" to "中文(台湾繁体)",
            "tn" to "札那语",
            "vi" to "越南语",
            "iu" to "伊努克提图特语",
            "it" to "意大利语",
            "id" to "印尼语",
            "hi" to "印地语",
            "en" to "英语",
            "ho" to "希里莫图语",
            "he" to "希伯来语",
            "es" to "西班牙语",
            "el" to "现代希腊语",
            "uk" to "乌克兰语",
            "ur" to "乌尔都语",
            "tk" to "土库曼语",
            "tr" to "土耳其语",
            "ti" to "提格里尼亚语",
            "ty" to "塔希提语",
            "tl" to "他加禄语",
            "to" to "汤加语",
            "th" to "泰语",
            "ta" to "泰米尔语",
            "te" to "泰卢固语",
            "sl" to "斯洛文尼亚语",
            "sk" to "斯洛伐克语",
            "ss" to "史瓦帝语",
            "eo" to "世界语",
            "sm" to "萨摩亚语",
            "sg" to "桑戈语",
            "st" to "塞索托语",
            "sv" to "瑞典语",
            "ja" to "日语",
            "tw" to "契维语",
            "qu" to "奇楚瓦语",
            "pt" to "葡萄牙语",
            "pa" to "旁遮普语",
            "no" to "挪威语",
            "nb" to "挪威布克莫尔语",
            "nr" to "南恩德贝勒语",
            "my" to "缅甸语",
            "bn" to "孟加拉语",
            "mn" to "蒙古语",
            "mh" to "马绍尔语",
            "mk" to "马其顿语",
            "ml" to "马拉亚拉姆语",
            "mr" to "马拉提语",
            "ms" to "马来语",
            "lu" to "卢巴卡丹加语",
            "ro" to "罗马尼亚语",
            "lt" to "立陶宛语",
            "lv" to "拉脱维亚语",
            "lo" to "老挝语",
            "kj" to "宽亚玛语",
            "hr" to "克罗地亚语",
            "kn" to "坎纳达语",
            "ki" to "基库尤语",
            "cs" to "捷克语",
            "ca" to "加泰隆语",
            "nl" to "荷兰语",
            "ko" to "韩语",
            "ht" to "海地克里奥尔语",
            "gu" to "古吉拉特语",
            "ka" to "格鲁吉亚语",
            "kl" to "格陵兰语",
            "km" to "高棉语",
            "lg" to "干达语",
            "kg" to "刚果语",
            "fi" to "芬兰语",
            "fj" to "斐济语",
            "fr" to "法语",
            "ru" to "俄语",
            "ng" to "恩敦加语",
            "de" to "德语",
            "tt" to "鞑靼语",
            "da" to "丹麦语",
            "ts" to "聪加语",
            "cv" to "楚瓦什语",
            "fa" to "波斯语",
            "bs" to "波斯尼亚语",
            "pl" to "波兰语",
            "bi" to "比斯拉玛语",
            "nd" to "北恩德贝勒语",
            "ba" to "巴什基尔语",
            "bg" to "保加利亚语",
            "az" to "阿塞拜疆语",
            "ar" to "阿拉伯语",
            "af" to "阿非利堪斯语",
            "sq" to "阿尔巴尼亚语",
            "ab" to "阿布哈兹语",
            "os" to "奥塞梯语",
            "ee" to "埃维语",
            "et" to "爱沙尼亚语",
            "ay" to "艾马拉语",
            "lzh" to "中文（文言文）",
            "am" to "阿姆哈拉语",
            "ckb" to "中库尔德语",
            "cy" to "威尔士语",
            "gl" to "加利西亚语",
            "ha" to "豪萨语",
            "hy" to "亚美尼亚语",
            "ig" to "伊博语",
            "kmr" to "北库尔德语",
            "ln" to "林加拉语",
            "nso" to "北索托语",
            "ny" to "齐切瓦语",
            "om" to "奥洛莫语",
            "sn" to "绍纳语",
            "so" to "索马里语",
            "sr" to "塞尔维亚语",
            "sw" to "斯瓦希里语",
            "xh" to "科萨语",
            "yo" to "约鲁巴语",
            "zu" to "祖鲁语",
            "bo" to "藏语",
            "nan" to "闽南语",
            "wuu" to "吴语",
            "yue" to "粤语",
            "cmn" to "西南官话",
            "ug" to "维吾尔语",
            "fuv" to "尼日利亚富拉语",
            "hu" to "匈牙利语",
            "kam" to "坎巴语",
            "luo" to "肯尼亚语",
            "rw" to "基尼阿万达语",
            "umb" to "卢欧语",
            "wo" to "沃洛夫语",
        ).apply {
            //按语言名称的拼音排序
            if (this.size > 1) {
                // Sort keys come from the display name (second), not the code. Each comparison
                // builds a new output format with restoreDefault() applied and converts both names again, so every name is
                // converted many times during the sort.
                sortWith { o1, o2 ->
                    compareValues(
                        PinyinHelper.toHanYuPinyinString(o1.second, HanyuPinyinOutputFormat().apply { restoreDefault() }, "", false),
                        PinyinHelper.toHanYuPinyinString(o2.second, HanyuPinyinOutputFormat().apply { restoreDefault() }, "", false)
                    )
                }
            }
        }
    }
}
