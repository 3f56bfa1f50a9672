/*
 * Shows the signed-in user's profile from the shared JohnUser and lets each row be edited. Tapping
 * the avatar opens a crop picker; its result comes back through onActivityResult into
 * onPickSuccess, which previews the local image and hands the path to requestUpdateAvatar.
 * requestUpdateAvatar compresses the file, re-encodes it as JPEG, and sends it as Base64. Nickname
 * and signature are edited in EditNickSignatureActivity and written back by request code. Logout
 * opens the login screen and clears the shared user's login and profile data.
 */
package com.renveno.bookmark.ui.me

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.View
import com.renveno.bookmark.R
import com.renveno.bookmark.base.album.MultiImagePicker
import com.renveno.bookmark.base.album.mulcrop.CropInfo
import com.renveno.bookmark.base.constant.JohnUser
import com.renveno.bookmark.base.constant.base64DecoderData
import com.renveno.bookmark.base.ext.executeKt
import com.renveno.bookmark.base.ext.selectByTrue
import com.renveno.bookmark.base.util.GlideImageLoader
import com.renveno.bookmark.base.util.UIToast
import com.renveno.bookmark.base.util.compressImageFileAsync
import com.renveno.bookmark.net.request.UploadPortraitRequest
import com.renveno.bookmark.rx.CustomBarActivity
import com.renveno.bookmark.ui.login.LOGIN_REGISTER_TYPE
import com.renveno.bookmark.ui.login.LoginRegisterActivity
import com.renveno.bookmark.ui.login.TYPE_LOGIN
import kotlinx.android.synthetic.main.activity_personal_center.*
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream

/**
 * Request codes must differ so onActivityResult can tell which row the editor's answer belongs to.
 */
const val REQUEST_EDIT_NICK_NAME = 111

const val REQUEST_EDIT_SIGNATURE = 112

class PersonalCenterActivity : CustomBarActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_center)
        initView()
        initListener()
    }

    private fun initView() {
        // Values are read once at creation; later edits only change the views, not this object.
        val john = JohnUser.getSharedUser()
        nick_name.text = john.nickName
        self_signature.text = john.userSignature
        phone_number.text = john.userName
        GlideImageLoader.display(
            head_avatar,
            john.portrait?.base64DecoderData(),
            R.drawable.default_middle_avatar
        )
    }

    private fun initListener() {

        avatar_layout.setOnClickListener(this)
        arrow_back.setOnClickListener(this)
        nick_layout.setOnClickListener(this)
        signature_layout.setOnClickListener(this)
        logout.setOnClickListener(this)

    }

    override fun onClick(v: View?) {


        when (v?.id) {
            R.id.avatar_layout -> {
                // The picker answers through onActivityResult, which checks it first, and then
                // through onPickSuccess.
                picker.showCropPicker(CropInfo(1, 1, 250, 250, false))
            }
            R.id.arrow_back -> finish()
            R.id.logout -> {
                // The login screen is started before the shared user is cleared, and this activity
                // is not finished, so it stays on the back stack.
                val intent = Intent(this@PersonalCenterActivity, LoginRegisterActivity::class.java)
                intent.putExtra(LOGIN_REGISTER_TYPE, TYPE_LOGIN)
                startActivity(intent)

                JohnUser.getSharedUser().setLoginInfo(null)
                JohnUser.getSharedUser().setUserInfo(null)
                JohnUser.getSharedUser().portrait = ""
            }
            R.id.nick_layout -> {
                val intentNick = Intent(this@PersonalCenterActivity, EditNickSignatureActivity::class.java)
                // One editor serves both fields: TYPE_EDIT_NICK selects nickname, TYPE_EDIT_SIGNATURE
                // signature, and both answer under "edit_nick_signature".
                intentNick.putExtra("edit_type", TYPE_EDIT_NICK)
                // The current text is sent along so the editor can start from it.
                intentNick.putExtra("nick_name", nick_name.text)
                startActivityForResult(intentNick, REQUEST_EDIT_NICK_NAME)

            }
            R.id.signature_layout -> {
                val intentSelfSignature = Intent(this@PersonalCenterActivity, EditNickSignatureActivity::class.java)
                intentSelfSignature.putExtra("edit_type", TYPE_EDIT_SIGNATURE)
                intentSelfSignature.putExtra("signature", self_signature.text)
                startActivityForResult(intentSelfSignature, REQUEST_EDIT_SIGNATURE)
            }

        }
    }

    /**
     * The picker is lazy, so it is built on first use. The first call to onActivityResult creates
     * it even if the avatar was never tapped.
     */
    private val picker by lazy {
        MultiImagePicker(activity, object : MultiImagePicker.Callback {
            override fun onPickSuccess(photoUris: ArrayList<String>) {
                // Only the first picked path is used, and an empty path is ignored.
                if (photoUris.size > 0) {
                    ((photoUris[0] ?: "").length > 0) selectByTrue {
                        GlideImageLoader.display(
                            head_avatar,
                            photoUris[0],
                            R.drawable.default_middle_avatar
                        )
                        // The preview is shown before uploading and is not reverted if the upload
                        // fails.
                        requestUpdateAvatar(photoUris[0])
                    }
                }
            }
        })
    }

    /**
     * 将本地头像上传到服务端
     * @param photoUri 本地路径
     */
    fun requestUpdateAvatar(photoUri: String) {

        // Logs the byte count of the original file, so it can be compared with the compressed size
        // logged below.
        Log.e("PersonalCenterActivity",
            "------------${photoUri.let { FileInputStream(File(it)).use { stream -> stream.available() } }}")

        // A null or empty result list from the compressor is treated as a failed upload.
        compressImageFileAsync(
            arrayListOf(File(photoUri))
        ) { file ->
            if (file == null || file.isEmpty()) {
                UIToast.toast("上传头像失败")
            } else {
                Log.e(
                    "PersonalCenterActivity",
                    "------------${file[0].let { FileInputStream(it).use { stream -> stream.available() } }}"
                )

                // The compressed file is decoded and re-encoded as JPEG at quality 100 in memory.
                // Base64 with NO_WRAP then yields a single-line string for the request.
                val bitmap: Bitmap = BitmapFactory.decodeFile(file[0].path)
                val baos = ByteArrayOutputStream()
                // 压缩位图
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                val request = UploadPortraitRequest(Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP))

                // The first lambda handles a response and the second handles an error message. A
                // success toast appears only when the returned portrait exists and isUploaded; any
                // other success stays silent.
                executeKt(
                    vilyaSpiceMgr, request,
                    {
                        if (it.isSuccess) {
                            it.data?.let {
                                if (it.portrait != null
                                    && it.portrait!!.isUploaded
                                ) {
                                    UIToast.toast("上传头像成功")
                                }
                            }
                        }
                    },
                    { UIToast.toast(it?.currMessage) })

            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picker sees every result first; if it handles one, the editor branches are skipped.
        if (picker.onActivityResult(requestCode, resultCode, data)) return

        // A cancelled editor leaves the current text unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_EDIT_NICK_NAME -> {
                    nick_name.text = data?.getStringExtra("edit_nick_signature")
                }
                REQUEST_EDIT_SIGNATURE -> {
                    self_signature.text = data?.getStringExtra("edit_nick_signature")
                }
            }
        }
    }

}
