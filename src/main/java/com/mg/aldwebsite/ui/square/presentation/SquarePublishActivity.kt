/*
 * Composes and publishes a square post in one of three modes chosen by the "type" extra: a plain
 * dynamic, an anonymous-bar post tied to a chosen anonymity entry, or a forward of an existing
 * SquareListBean. findViews reads the intent extras, shapes the layout for the mode and wires the
 * send button. Pictures come from the image selector or the camera and collect in mPicPreAdapter.
 * On send, posts whose adapter imageUrl list is empty go straight to SquareOperatePresenter;
 * otherwise pending images go through ImageUploadPresenter, and the last upload callback calls
 * send(). operateSuccess sets isFinish so the overridden finish() closes without the discard
 * dialog.
 */
package com.mg.aldwebsite.ui.square.presentation

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.donkingliang.imageselector.utils.ImageSelector
import com.solmera.data.model.square.SquareAnonymityListBean
import com.solmera.data.model.square.SquareListBean
import com.solmera.data.repository.http.DefaultValue
import com.solmera.framework.util.ImageLoadUtils
import com.solmera.framework.util.VerificationUtils
import com.solmera.framework.widget.emptyview.EmptyEnum
import com.solmera.framework.widget.emptyview.OtherViewHolder
import com.solmera.framework.widget.gridpagersnaphelper.GridPagerSnapHelper
import com.solmera.framework.widget.gridpagersnaphelper.GridPagerUtils
import com.solmera.framework.widget.gridpagersnaphelper.transform.ThreeRowDataTransform
import com.mg.aldwebsite.R
import com.mg.aldwebsite.activity.AldLoginActivity
import com.mg.aldwebsite.base.BaseLoadActivity
import com.mg.aldwebsite.ui.app.presenter.ImageUploadPresenter
import com.mg.aldwebsite.ui.app.view.ImageUploadView
import com.mg.aldwebsite.ui.square.adapter.SquareAnonymityAdapter
import com.mg.aldwebsite.ui.square.adapter.SquarePicturePreAdapter
import com.mg.aldwebsite.ui.square.adapter.SquarePicturePreview
import com.mg.aldwebsite.ui.square.presenter.ShareTaskPresenter
import com.mg.aldwebsite.ui.square.presenter.SquareAnonymityPresenter
import com.mg.aldwebsite.ui.square.presenter.SquareOperatePresenter
import com.mg.aldwebsite.ui.square.view.SquareAnonymityListView
import com.mg.aldwebsite.ui.square.view.SquareOperateView
import com.mg.aldwebsite.utils.UserInfoUtils
import com.mg.aldwebsite.view.AldMessageDialog

import java.io.File
import java.util.ArrayList
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_square_publish.*

/**
 * 广场发布
 */
class SquarePublishActivity : BaseLoadActivity(), SquareOperateView,SquareAnonymityListView, ImageUploadView {
    // Holds one of the TYPE_SEND_* constants read from the intent, 0 when the extra is missing;
    // with 0 no when branch matches in findViews, the send click or send().
    private var type :Int = 0
    // Set only by the anonymity adapter's click listener; while it is null, anonymous posts are
    // refused both on click and in send().
    private var anonymityId: String? = null//匿名id
    private var mAnonymityAdapter: SquareAnonymityAdapter? = null
    // Request code for ImageSelector results, handled in onActivityResult together with the camera
    // code below.
    private val REQUEST_CODE = 0x11
    private val REQUEST_CODE_TAKE_PICTURE = 10086 // 拍摄照片

    // The two permission request codes tell onRequestPermissionsResult whether to resume takePhoto
    // (camera button) or checkPictures(true) (add-picture cell).
    private val ACTION_TAKE_CAMERA_REQUEST_PERMISSIONS = 0x01
    private val ACTION_OPEN_PICTURE_REQUEST_PERMISSIONS = 0x02
    // Storage and camera are always requested together, and checkPermissions reports success only
    // when every entry is granted.
    private val NEEDED_PERMISSIONS = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)


    //广场动态
    private var squareDynamicItem :SquareListBean? = null
    private var topic :String? = null
    private var shareDesc :String? = null
    // Only the value 1 has an effect: operateSuccess then notifies ShareTaskPresenter.
    private var shareType :Int = 0 //0非分享 1分享任务

    // Becomes true only in operateSuccess, so the finish() override closes without asking once a
    // post has gone out.
    private var isFinish :Boolean = false

    companion object {
        const val TYPE_SEND_DYNAMIC = 1 //发表广场动态
        const val TYPE_SEND_ANONYMITY = 2 //发布匿名吧动态
        const val TYPE_SEND_FORWARD = 3 //发布转发

        /**
         * Optional extras are put only when non-null, so findViews reads null for them.
         * FLAG_ACTIVITY_NEW_TASK is needed because starting an activity from a non-Activity
         * context without it throws.
         */
        fun showClass(mContext: Context, type: Int , squareDynamicItem: SquareListBean? = null, topic :String? = null) {
            val intent = Intent(mContext, SquarePublishActivity::class.java)
            intent.putExtra("type", type)
            if(squareDynamicItem != null){
                intent.putExtra("squareDynamicItem", squareDynamicItem)
            }
            if(topic != null){
                intent.putExtra("topic", topic)
            }
            if (mContext !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            mContext.startActivity(intent)
        }

        /**
         * 分享内容至广场
         */
        fun showShareContentClass(mContext: Context, type: Int,desc :String, imageUrl :String, shareType :Int) {
            val intent = Intent(mContext, SquarePublishActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("desc", desc)
            intent.putExtra("imageUrl", imageUrl)
            intent.putExtra("shareType", shareType)

            if (mContext !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            mContext.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_square_publish
    }

    override fun findViews() {
        type = intent.getIntExtra("type",0)
        // The safe cast turns a missing or differently typed extra into null, which the forward
        // mode treats as nothing to preview.
        this.squareDynamicItem = intent.getSerializableExtra("squareDynamicItem") as? SquareListBean
        this.topic = intent.getStringExtra("topic")
        this.shareDesc = intent.getStringExtra("desc")
        this.shareType = intent.getIntExtra("shareType",0)
        val shareImageUrl = intent.getStringExtra("imageUrl")
        mLayoutBack.setOnClickListener {
           finish()
        }
        mTextRight.visibility = View.VISIBLE
        mTextRight.text = getString(R.string.square_send)

        if(!topic.isNullOrEmpty()){
            square_publish_content.setTags(topic)
        }

        //Emoji过滤器
        val emojiFilter:InputFilter = object:InputFilter {
            var pattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]", Pattern.UNICODE_CASE
                    or Pattern.CASE_INSENSITIVE)

            override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?,
                                dstart: Int, dend: Int): CharSequence {
                var matcher = pattern.matcher(source)
                if (matcher.find()) {
                    // 不支持输入表情符号
                    loadDataFail("不支持输入表情")

                    return ""
                }
                return source ?: ""
            }

        }
        //设置正则过滤规则
        square_publish_content.filters = arrayOf(emojiFilter)

        //设置分享文字内容
        if(!TextUtils.isEmpty(shareDesc)){
            square_publish_content.setText(shareDesc, TextView.BufferType.EDITABLE)
        }
        //分享的图片
        if(!TextUtils.isEmpty(shareImageUrl)){
            // Inserted at addIndex with the URL as both first and last argument; locally picked
            // images use 1 as the second argument and the add cell uses 0.
            mPicPreAdapter.addData(mPicPreAdapter.addIndex,SquarePicturePreview(shareImageUrl, 2, 0, 0, shareImageUrl))
        }

        when(type){
            TYPE_SEND_DYNAMIC ->{
                mLayoutComment.visibility = View.GONE
                mLayoutAnonymity.visibility = View.GONE
            }
            TYPE_SEND_ANONYMITY ->{
                mLayoutComment.visibility = View.GONE
                mLayoutAnonymity.visibility = View.VISIBLE
                mPageRecyclerView.setHasFixedSize(true)
                // Three rows laid out horizontally plus a 3×3 snap helper give pages of nine
                // entries; itemWidth is a third of the screen, e.g. 360 px on a 1080 px wide
                // screen.
                val layoutManager = GridLayoutManager(this, 3, GridLayoutManager.HORIZONTAL, false)
                mPageRecyclerView.layoutManager = layoutManager
                val pagerSnapHelper = GridPagerSnapHelper()
                pagerSnapHelper.setRow(3).setColumn(3)
                pagerSnapHelper.attachToRecyclerView(mPageRecyclerView)
                val itemWidth = ScreenUtils.getScreenWidth()/3
                // A click shows the entry's image and name in the menu and keeps its id as a
                // string for sendDynamic.
                mAnonymityAdapter = SquareAnonymityAdapter(this, itemWidth, SquareAnonymityAdapter.OnItemClickListener { item ->
                    ImageLoadUtils(this).commonCircleImage(item.anony_img,mImageMenuAnonymity, DefaultValue.HEAD)
                    mTextMenuAnonymity.text = item.anony_name
                    anonymityId = item.id.toString()
                })
                mPageRecyclerView.adapter = mAnonymityAdapter
                mLinePageIndicator.setRecyclerView(mPageRecyclerView)
                mLinePageIndicator.setPageColumn(3);
                //左边下拉菜单点击
                mLayoutAnonymity.setOnClickListener{
                    //展开收起匿名列表
                    if(mLayoutAnonymityPage.visibility == View.VISIBLE){
                        mLayoutAnonymityPage.visibility = View.INVISIBLE
                    }else{
                        mLayoutAnonymityPage.visibility= View.VISIBLE
                        mScrollView.fullScroll(View.FOCUS_DOWN)
                    }
                }
                //异常情况显示处理
                val otherViewHolder = OtherViewHolder(this)
                // The retry in the empty view repeats the same request; results come back through
                // getAnonymityListSuccess or getAnonymityListFail.
                otherViewHolder.setOnEmptyRetryListener {
                    mAnonymityPresenter.getAnonymityList()
                }
                mAnonymityOtherView?.setHolder(otherViewHolder)
                //获取匿名吧列表
                mAnonymityPresenter.getAnonymityList()
            }
            TYPE_SEND_FORWARD ->{//广场转发
                mLayoutComment.visibility = View.VISIBLE
                mLayoutAnonymity.visibility = View.GONE
                // With no item the preview is hidden, and the forward branch of the send click and
                // send() both do nothing.
                if(null != squareDynamicItem){//广场转发显示转发内容
                    mLayoutForward.visibility = View.VISIBLE
                    val item :SquareListBean = squareDynamicItem as SquareListBean
                    var headImage = ""
                    // from_id 0 means the item's own fields are shown, otherwise the from_*
                    // fields; e.g. from_id 0 with images [a, b] shows a, and from_id 57 with an
                    // empty from_img shows the default background.
                    if(item.from_id == 0){
                        //如果有图片选择第一张图片,没有图片选择用户头像
                        if(item.images.isNotEmpty()){
                            headImage = item.images[0]
                        }else{
                            headImage = item.head_img
                        }
                    }else{//转发原帖子
                        headImage = if(item.from_img.isNotEmpty()) item.from_img else ""
                    }

                    if(headImage == ""){
                        ImageLoadUtils(this).commonDisplayImage(DefaultValue.BACKGROUND,mImageForward,DefaultValue.BACKGROUND)
                    }else{
                        ImageLoadUtils(this).commonRoundImage(headImage,mImageForward,3, DefaultValue.BACKGROUND)
                    }

                    var forwardContent :String = ""
                    if(item.from_id == 0){//如果是转发非帖子
                        forwardContent = "${item.username}:${item.content}"
                    }else{
                        forwardContent = "${item.from_name}:${item.from_content}"
                    }
                    mTextForward.setText(forwardContent)
                }else{
                    mLayoutForward.visibility = View.GONE
                }
            }
        }
        // This button opens the selector without the camera, so no permission check is made; the
        // add-picture cell passes true and goes through the permission path.
        mImagePicture.setOnClickListener {
            checkPictures()
        }
        mImageCamera.setOnClickListener {
            // Without every permission the request is made first, and takePhoto runs from
            // onRequestPermissionsResult if all are granted.
            if(!checkPermissions(NEEDED_PERMISSIONS)){
                ActivityCompat.requestPermissions(this,NEEDED_PERMISSIONS, ACTION_TAKE_CAMERA_REQUEST_PERMISSIONS)
            }else{
                takePhoto()
            }
        }
        mRecyclerViewPicture.layoutManager = GridLayoutManager(this, 3)
        mRecyclerViewPicture.adapter = mPicPreAdapter
        mPicPreAdapter.setAddPictureListener {
            checkPictures(true)
        }

        mTextRight.setOnClickListener {
            // A throttle check from VerificationUtils with a 1000 ms window; when it reports a
            // fast repeat the click is dropped.
            if(VerificationUtils.isFastDoubleClick(1000L, 2131296816)){
                return@setOnClickListener
            }
            hideKeyBoard()
            // Login comes before any upload, so a logged-out user goes to the login screen with
            // the draft left in place.
            if(!UserInfoUtils.isLogin()){//如果未登录
                AldLoginActivity.showClass(mActivity)
                return@setOnClickListener
            }
            //如果正在上传不提交
            if(mPicPreAdapter.uploading){
                return@setOnClickListener
            }
            when(type){
                TYPE_SEND_DYNAMIC -> {
                    // Three ways out in each mode: no local images sends at once; all uploaded
                    // calls send(); otherwise upload mode is set and only unUploadList is
                    // uploaded, and the final upload callback then sends.
                    if (mPicPreAdapter.imageUrl.isEmpty()){
                        mOperatePresenter.sendDynamic(type,square_publish_content.text.toString(),
                                mPicPreAdapter.httpImageUrl,topic, anonymityId)
                    } else {
                        //如果更新完成点击直接发表,没更新完成去上传
                        if(mPicPreAdapter.isUpdateComplete()){
                            send()
                        }else{
                            mPicPreAdapter.setUploadModel(true)
                            mUploadPresenter.uploadImages(mPicPreAdapter.unUploadList)
                        }
                    }

                }
                TYPE_SEND_ANONYMITY -> {
                    // Checked before uploading so no images go up when no anonymity entry is
                    // chosen.
                    if(anonymityId == null){
                        showNotice(getString(R.string.square_anonymity_check))
                        return@setOnClickListener
                    }
                    if (mPicPreAdapter.imageUrl.isEmpty()){
                        mOperatePresenter.sendDynamic(type,square_publish_content.text.toString(),
                                mPicPreAdapter.httpImageUrl,topic, anonymityId)
                    } else {

                        //如果更新完成点击直接发表,没更新完成去上传
                        if(mPicPreAdapter.isUpdateComplete()){
                            send()
                        }else{
                            mPicPreAdapter.setUploadModel(true)
                            mUploadPresenter.uploadImages(mPicPreAdapter.unUploadList)
                        }
                    }
                }
                TYPE_SEND_FORWARD ->{
                    //图片字符串为空，转发没有其他图片
                    if (mPicPreAdapter.imageUrl.isEmpty()){
                        if(null != squareDynamicItem){
                            //如果不是rootid（转发）则获取转发id
                            val item :SquareListBean = squareDynamicItem as SquareListBean
                            // Forwards the root post: from_id 0 uses the item's artId, otherwise
                            // from_id, so forwarding a forward of post 57 targets 57. The checkbox
                            // state goes along as the comment flag.
                            val id = if(item.from_id == 0) item.artId else item.from_id
                            mOperatePresenter.forward(id.toString(),square_publish_content.text.toString(),
                                    mPicPreAdapter.httpImageUrl, mCheckWhileComment.isChecked,topic)
                        }
                    }else{
                        //如果更新完成点击直接发表,没更新完成去上传
                        if(mPicPreAdapter.isUpdateComplete()){
                            send()
                        }else{
                            mPicPreAdapter.setUploadModel(true)
                            mUploadPresenter.uploadImages(mPicPreAdapter.unUploadList)
                        }
                    }
                }
            }
        }

        //文字内容改变
        square_publish_content.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
                if(p0 != null){
                    // The counter shows the current length formatted into the string resource,
                    // e.g. 12 after typing twelve characters.
                    content_number.text = getString(R.string.square_send_font_number, p0.length.toString())
                }else{
                    content_number.text = getString(R.string.square_send_font_number, 0.toString())
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

        })
    }

    // Nothing loads here; the anonymity list is requested from findViews and only in the anonymity
    // mode.
    override fun loadData() {
    }

    override fun getRecyclerView(): RecyclerView? {
        return null
    }

    /**
     * 图片选择最后会添加一个默认添加图片
     */
    private val mPicPreAdapter :SquarePicturePreAdapter by lazy {
        // Seeded with a single add-picture entry (empty path, second argument 0, the add
        // drawable); picked images are later inserted at addIndex. First access is in findViews,
        // at the shared image or when the grid gets its adapter.
        val picPreAdapter = SquarePicturePreAdapter()
        val mAddList = ArrayList<SquarePicturePreview>()
        mAddList.add(SquarePicturePreview("", 0, R.drawable.img_square_picture_add))
        picPreAdapter.setNewData(mAddList)
        return@lazy picPreAdapter
    }

    /**
     * 打开图片选择框
     */
    private fun checkPictures(isCamera :Boolean = false){
        //转发只允许选择一张图片
        val maxSelectCount = if(type == TYPE_SEND_FORWARD) 1 else 9
        if(isCamera && !checkPermissions(NEEDED_PERMISSIONS)){
            ActivityCompat.requestPermissions(this,NEEDED_PERMISSIONS, ACTION_OPEN_PICTURE_REQUEST_PERMISSIONS)
        }else{
            // Images already held by the adapter are passed as pre-selected, so the result holds
            // the whole new selection; it returns under REQUEST_CODE.
            ImageSelector.builder()
                    .useCamera(isCamera) // 设置是否使用拍照
                    .setSingle(false)  //设置是否单选
                    .setViewImage(true) //是否点击放大图片查看
                    .setMaxSelectCount(maxSelectCount)
                    .setSelected(mPicPreAdapter.imageUrl)
                    .start(this, REQUEST_CODE)
        }
    }

    //图片回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is not consulted for the selector; a null intent or an empty list leaves
        // the adapter unchanged. delete gets the returned list before re-adding, and a path is
        // inserted only when isContain reports it absent.
        if(requestCode == REQUEST_CODE){
            if(data != null){
                val images = data.getStringArrayListExtra("select_result")
                if (images != null && images.size > 0) {
                    mPicPreAdapter.delete(images)
                    //清空相同的图片
                    images.forEach {
                        if (!mPicPreAdapter.isContain(it)) {
                            mPicPreAdapter.addData(mPicPreAdapter.addIndex, SquarePicturePreview(it, 1))
                        }
                    }
                }
            }
        }else if(requestCode == REQUEST_CODE_TAKE_PICTURE){
            // Only a successful capture is added, and only when takePhoto set a path that is not
            // already in the adapter.
            if (resultCode == Activity.RESULT_OK && outputImagePath.isNotEmpty() && !mPicPreAdapter.isContain(outputImagePath)) {
                mPicPreAdapter.addData(mPicPreAdapter.addIndex, SquarePicturePreview(outputImagePath, 1))
            }
        }
    }

    // The isLast parameter marks the last callback of the upload batch. Only then is upload mode
    // cleared and the post sent, or the user asked whether to drop the failed images.
    override fun onUploadError(imageBean: SquarePicturePreview, isLast: Boolean) {
        // After the last callback, choosing to post anyway calls send() with what has succeeded;
        // declining keeps the draft, and a later send click uploads unUploadList again.
        mPicPreAdapter.updateFail(imageBean)
        if(isLast){
            mPicPreAdapter.setUploadModel(false)
            //如果有失败直接发表文字
            if(!mPicPreAdapter.isUpdateComplete()){
                val dialog = AldMessageDialog(this)
                dialog.setTitle("确定发表吗?")
                dialog.setMessage("有图片上传失,忽略失败的图片直接发表么")

                dialog.setYesOnclickListener("直接发表", object : AldMessageDialog.onYesOnclickListener {
                    override fun onYesClick() {
                        dialog.dismiss()
                        //重新发送
                        send()
                    }
                })
                dialog.setNoOnclickListener("考虑考虑", object : AldMessageDialog.onNoOnclickListener {
                    override fun onNoClick() {
                        dialog.dismiss()
                    }
                })

                dialog.show()
            }else{
                //重新发送
                send()
            }
        }
    }

    override fun onUploadProgress(progress: Int, imageBean: SquarePicturePreview) {
        // Marks the entry as uploading in the adapter.
        mPicPreAdapter.updateIng(imageBean)
    }

    override fun onUploadSuccess(url: String, imageBean: SquarePicturePreview, isLast: Boolean) {
        // Stores the returned URL on the entry; the last callback then either sends or asks about
        // failed images, the same as onUploadError.
        mPicPreAdapter.updateSuccess(imageBean, url)
        if(isLast){
            mPicPreAdapter.setUploadModel(false)
            //如果有失败直接发表文字
            if(!mPicPreAdapter.isUpdateComplete()){
                val dialog = AldMessageDialog(this)
                dialog.setTitle("确定发表吗?")
                dialog.setMessage("有图片上传失,忽略失败的图片直接发表么")

                dialog.setYesOnclickListener("直接发表", object : AldMessageDialog.onYesOnclickListener {
                    override fun onYesClick() {
                        dialog.dismiss()
                        //重新发送
                        send()
                    }
                })
                dialog.setNoOnclickListener("考虑考虑", object : AldMessageDialog.onNoOnclickListener {
                    override fun onNoClick() {
                        dialog.dismiss()
                    }
                })

                dialog.show()
            } else{
                //重新发送
                send()
            }
        }
    }


    // The common endpoint after uploads or when all images are already uploaded; it reads the text
    // and httpImageUrl at call time, and the anonymity check runs again.
    fun send(){
        when (type) {
            TYPE_SEND_DYNAMIC -> {//发送淘讯
                mOperatePresenter.sendDynamic(type, square_publish_content.text.toString(),
                        mPicPreAdapter.httpImageUrl, topic, anonymityId)
            }
            TYPE_SEND_ANONYMITY -> {
                if (anonymityId == null) {
                    showNotice(getString(R.string.square_anonymity_check))
                    return
                }
                mOperatePresenter.sendDynamic(type, square_publish_content.text.toString(),
                        mPicPreAdapter.httpImageUrl, topic, anonymityId)
            }
            TYPE_SEND_FORWARD -> {
                if(null != squareDynamicItem){
                    //如果不是rootid（转发）则获取转发id
                    val item :SquareListBean = squareDynamicItem as SquareListBean
                    // Same root-post choice as the send click: artId when from_id is 0, otherwise
                    // from_id.
                    val id = if(item.from_id == 0) item.artId else item.from_id
                    mOperatePresenter.forward(id.toString(),square_publish_content.text.toString(),
                            mPicPreAdapter.httpImageUrl, mCheckWhileComment.isChecked,topic)
                }
            }
        }
    }

    /**
     * 发表成功
     */
    override fun operateSuccess(operate: Int) {
        // Set before finish() so the override below closes at once instead of asking.
        isFinish = true
        if(shareType == 1){//是否分享完成刷新任务
            // Built with a null view, so only the shareSuccess call itself is made.
            ShareTaskPresenter(null).shareSuccess()
        }
        showNotice("发表成功")
        finish()
    }

    override fun finish() {
        // Any finish() call, including the back layout's click, comes here. The dialog appears
        // when there is text or any image, e.g. empty text with one photo still asks. The "exit"
        // choice calls super.finish() to bypass this override.
        if(isFinish){
            super.finish()
        }else{
            //判断是否有补充内容,有提示确定退出么
            if(square_publish_content.text.toString().isEmpty() && mPicPreAdapter.imageUrl.size <= 0){
                super.finish()
            }else{
                val dialog = AldMessageDialog(this)
                dialog.setTitle("确定退出吗?")
                dialog.setMessage("您确定退出发表页面么")
                dialog.setYesOnclickListener("退出", object : AldMessageDialog.onYesOnclickListener {
                    override fun onYesClick() {
                        dialog.dismiss()
                        super@SquarePublishActivity.finish()
                    }
                })
                dialog.setNoOnclickListener("继续", object : AldMessageDialog.onNoOnclickListener {
                    override fun onNoClick() {
                        dialog.dismiss()
                    }
                })
                dialog.show()
            }
        }
    }

    /**
     * 获取图片保存路径
     */
    private var outputImagePath:String = ""

    private fun takePhoto(){
        val maxSelectCount = if(type == TYPE_SEND_FORWARD) 1 else 9
        // The limit is checked with equality: nine images in a dynamic, or one in a forward,
        // blocks the camera.
        if(mPicPreAdapter.imageUrl.size == maxSelectCount){
            loadDataFail("只能选择${maxSelectCount}张图片")
            return
        }
        // Photos go to an ALD folder under the public Pictures directory, created if missing,
        // named by the current time in milliseconds plus .jpg.
        val externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val absoluteFile = externalStoragePublicDirectory.absoluteFile
        var file = File(absoluteFile, "ALD")
        if (!file.exists()) {
            file.mkdirs()
        }
        val intent = Intent("android.media.action.IMAGE_CAPTURE")

        outputImagePath = file.absolutePath + File.separator + System.currentTimeMillis().toString() + ".jpg"

        if (Build.VERSION.SDK_INT < 24) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(File(outputImagePath)))
        } else {
            val contentValues = ContentValues(1)
            contentValues.put(MediaStore.Images.Media.DATA, outputImagePath)
            val uri = application.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        }
        startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE)

    }

    /**
     * 检查是否有访问该位置的权限
     *
     */
    private fun checkPermissions(neededPermissions: Array<String>?): Boolean {
        // A null or empty array counts as granted; otherwise every permission is checked and all
        // must be granted.
        if (neededPermissions == null || neededPermissions.isEmpty()) {
            return true
        }
        var allGranted = true
        for (neededPermission in neededPermissions) {
            allGranted = allGranted and (ContextCompat.checkSelfPermission(this, neededPermission) == PackageManager.PERMISSION_GRANTED)
        }
        return allGranted
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // On refusal the camera button's listener is replaced with one that only shows the toast,
        // so it no longer asks again while this activity lives. With an empty grantResults the
        // loop never runs and the flag stays true.
        if(requestCode == ACTION_TAKE_CAMERA_REQUEST_PERMISSIONS){
            var isAllGranted = true
            for (grantResult in grantResults) {
                isAllGranted = isAllGranted and (grantResult == PackageManager.PERMISSION_GRANTED)
            }
            if (isAllGranted) {
                takePhoto()
            } else {
                ToastUtils.showShort("权限被拒绝！")
                mImageCamera.setOnClickListener{
                    ToastUtils.showShort("权限被拒绝！")
                }
            }
        }else if(requestCode == ACTION_OPEN_PICTURE_REQUEST_PERMISSIONS){
            var isAllGranted = true
            for (grantResult in grantResults) {
                isAllGranted = isAllGranted and (grantResult == PackageManager.PERMISSION_GRANTED)
            }
            if (isAllGranted) {
                // Calls checkPictures(true) again, which re-checks the permissions before opening
                // the selector with the camera.
                checkPictures(true)
            } else {
                ToastUtils.showShort("权限被拒绝！")
            }

        }
    }
    /**
     * presenter
     */
    private val mOperatePresenter:SquareOperatePresenter by lazy {
        SquareOperatePresenter(this)
    }
    private val mAnonymityPresenter:SquareAnonymityPresenter by lazy {
        SquareAnonymityPresenter(this)
    }

    /**
     * 获取匿名吧列表成功
     */
    override fun getAnonymityListSuccess(data: List<SquareAnonymityListBean>) {
        if(data.isNotEmpty()){
            // Data is reshaped by GridPagerUtils with a three-row transform to fit the horizontal
            // 3×3 pager. An empty list shows a message, but the content view is shown in both
            // cases.
            val transformAndFillEmptyData = GridPagerUtils.transformAndFillEmptyData(ThreeRowDataTransform(3), data)
            mAnonymityAdapter?.setNewData(transformAndFillEmptyData)
        }else{
            loadDataFail("暂无匿名相关信息")
        }
        mAnonymityOtherView?.showContentView()

    }

    override fun getAnonymityListFail() {
        // Shows the network empty state, whose retry listener from findViews asks for the list
        // again.
        mAnonymityOtherView?.showEmptyView(EmptyEnum.NetEmpty)
    }
    /**
     * 获取图片上传pesenter
     */
    private val mUploadPresenter :ImageUploadPresenter by lazy {
        ImageUploadPresenter(this)
    }
}
