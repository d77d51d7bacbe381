/*
 * Lets the user pick photos through an album picker, choose one of three material tabs and an
 * optional topic, then passes the photo paths to the view model for upload while a progress dialog
 * is shown. Picked photos flow from the picker launcher into callbackResult, then into the
 * adapter, and the submit button is enabled only while photos remain. The topic flows from its
 * launcher into callbackTopic, then into topicName and its label. Both launchers are registered in
 * onCreate, and each callback field is reassigned just before its launch so the fixed registered
 * lambda forwards to it.
 */
package com.bramerel.app.main.uploadmaterial

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.bramerel.app.R
import com.bramerel.app.databinding.ActivityUploadMaterialBinding
import com.bramerel.app.log.UploadMaterialLog
import com.bramerel.app.main.album.AlbumMultiSelectActivity
import com.bramerel.app.main.album.Entry
import com.bramerel.app.main.album.PhotoConst
import com.bramerel.app.main.base.BaseActivity

class UploadMaterialActivity : BaseActivity(), View.OnClickListener {

    private val viewModel by viewModels<UploadMaterialViewModel>()
    private val binding by lazy { ActivityUploadMaterialBinding.inflate(layoutInflater) }
    /**
     * Overwritten by selectTab and sent to viewModel.upload; it starts equal to the tab selected
     * in onCreate.
     */
    private var uploadType = TYPE_BACKGROUND
    private lateinit var pickPhotosLauncher: ActivityResultLauncher<List<Photo>>
    /**
     * A no-op until selectPic replaces it, so a result arriving before any pick does nothing.
     */
    private var callbackResult: (List<Photo>?) -> Unit = {}

    /**
     * Set when the tip dialog is shown, not when it is confirmed, so dismissing the tip still
     * skips it on the next tap.
     */
    private var showTip = false

    /**
     * The input is the current selection, so the picker receives what is already chosen.
     */
    class PhotoPickContract : ActivityResultContract<List<Photo>, List<Photo>?>() {
        override fun createIntent(context: Context, input: List<Photo>): Intent {
            return Intent(context, AlbumMultiSelectActivity::class.java).apply {
                putExtra(PhotoConst.entryKey, Entry.SELECT_MULTIPLE)
                putParcelableArrayListExtra(
                    PhotoConst.photoListKey,
                    if (input.isEmpty()) null else ArrayList(input)
                )
                putExtra(PhotoConst.selectSizeKey, AddPicAdapter.MAX)
                // 图片不能大于5M
                putExtra(PhotoConst.picSizeKey, 1024 * 1024 * 5L)
            }
        }

        /**
         * resultCode is ignored. A missing intent or extra gives null, which callbackResult treats
         * as keeping the current photos.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): List<Photo>? {
            return intent?.getParcelableArrayExtra(PhotoConst.resultPhotoMultipleKey)?.map { it as Photo }
        }
    }

    /**
     * lazy delays construction until initRecyclerView runs. By then blockSelectPic, which is
     * declared below, has been initialised instead of still being null.
     */
    private val addPicAdapter by lazy { AddPicAdapter(blockSelectPic) }

    private val blockSelectPic: () -> Unit = {
        if (!showTip) {
            val tipDialog = AddPicTipDialog(this)
            tipDialog.setOnConfirm {
                selectPic()
                tipDialog.dismiss()
            }
            tipDialog.show()
            showTip = true
        } else {
            selectPic()
        }
    }

    /**
     * All three tabs are cleared first, so exactly one stays selected. A view that matches no
     * branch leaves none selected and uploadType unchanged.
     */
    private fun selectTab(v: View) {
        binding.apply {
            rlBackground.isSelected = false
            rlPaster.isSelected = false
            rlChickenSoup.isSelected = false
        }
        when (v) {
            binding.rlBackground -> {
                binding.rlBackground.isSelected = true
                uploadType = TYPE_BACKGROUND

            }
            binding.rlPaster -> {
                binding.rlPaster.isSelected = true
                uploadType = TYPE_PASTER

            }
            binding.rlChickenSoup -> {
                binding.rlChickenSoup.isSelected = true
                uploadType = TYPE_CHICKEN_SOUP

            }
        }
    }

    private fun initRecyclerView() {
        binding.recyclerView.apply {
            layoutManager = GridLayoutManager(this@UploadMaterialActivity, 4)
            adapter = addPicAdapter.apply {
                setOnPhotoRemovedListener { _, _ ->
                    binding.btnSubmit.isEnabled = !addPicAdapter.photos.isNullOrEmpty()
                }
            }
        }
    }

    private fun selectPic() {
        callbackResult = { list ->
            list?.let {
                // A null result leaves the adapter as it was. A non-null result replaces the whole
                // list.
                addPicAdapter.updatePhotos(it.toMutableList())
            }
            binding.btnSubmit.isEnabled = addPicAdapter.photos.isNotEmpty()
        }
        pickPhotosLauncher.launch(addPicAdapter.photos)
    }

    private fun registerActivityResults() {
        pickPhotosLauncher = registerForActivityResult(PhotoPickContract()) {
            callbackResult(it)
        }
    }

    private fun setOnClickListeners(vararg v: View) {
        v.forEach {
            it.setOnClickListener(this@UploadMaterialActivity)
        }
    }

    override fun onClick(v: View?) {
        // A null view maps to id 0, which matches no branch.
        when (v?.id ?: 0) {
            R.id.imageBack -> {
                finish()
            }
            R.id.rlBackground -> {
                selectTab(binding.rlBackground)
            }
            R.id.rlPaster -> {
                selectTab(binding.rlPaster)
            }
            R.id.rlChickenSoup -> {
                selectTab(binding.rlChickenSoup)
            }
            R.id.textAddTopicName -> {
                // 选择主题
                callbackTopic = {
                    if (it != null) topicName = it.ifEmpty { null }
                    binding.textAddTopicName.text = topicName ?: this.resources.getString(R.string.add_topic_name)
                }

                launcherTopic.launch(Unit)
            }
            R.id.btnSubmit -> {
                // A new dialog is created on each tap, but only STARTED shows it.
                val progressDialog = UploadDialog(this)
                viewModel.upload(
                    addPicAdapter.photos.map { it.path },
                    uploadType,
                    topicName
                ) {
                    // Any state other than STARTED or FINISHED is ignored. The activity closes
                    // only after the dialog reports that it has finished.
                    when (it) {
                        UploadMaterialViewModel.STATE_STARTED -> {
                            progressDialog.show()
                        }
                        UploadMaterialViewModel.STATE_FINISHED -> {
                            UploadMaterialLog.logUploadFinish()
                            progressDialog.onUploadFinished {
                                finish()
                            }
                        }
                    }
                }
            }
        }
    }

    private val contractTopic = object : ActivityResultContract<Unit, String?>() {

        // The input is unused, and the intent is built from the activity rather than the given
        // context.
        override fun createIntent(context: Context, input: Unit?): Intent {
            return Intent(this@UploadMaterialActivity, TopicNameActivity::class.java)
        }

        // resultCode is ignored, so any returned intent with the extra sets the topic.
        override fun parseResult(resultCode: Int, intent: Intent?): String? {
            return intent?.getStringExtra(TopicNameActivity.EXTRA_TOPIC_NAME)
        }
    }

    private var topicName: String? = null

    lateinit var launcherTopic: ActivityResultLauncher<Unit>

    private var callbackTopic: (String?) -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.apply {
            statusBarColor = Color.WHITE
            decorView.apply {
                systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
        setContentView(binding.root)
        registerActivityResults()
        // Must happen in onCreate, before the activity is started, like registerActivityResults
        // above.
        launcherTopic = registerForActivityResult(contractTopic) { callbackTopic(it) }
        setOnClickListeners(
            binding.imageBack,
            binding.rlBackground,
            binding.rlPaster,
            binding.rlChickenSoup,
            binding.textAddTopicName,
            binding.btnSubmit
        )

        initRecyclerView()
        // Selecting the tab here matches the initial uploadType.
        selectTab(binding.rlBackground)
        UploadMaterialLog.logShow()
    }

    companion object {
        const val TYPE_PASTER = 1
        const val TYPE_CHICKEN_SOUP = 2
        const val TYPE_BACKGROUND = 3
    }
}
