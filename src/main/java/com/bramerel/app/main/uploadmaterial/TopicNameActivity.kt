/*
 * Lets the user pick a topic name and returns it to the calling activity as a RESULT_OK extra
 * under EXTRA_TOPIC_NAME, either empty or the chosen text. One asset file is read twice on the IO
 * dispatcher: once into the wrapping tag grid of recommended topics, and once into searchTopics
 * for substring search. Tapping the search box switches the screen into search mode. From then on,
 * each text change runs the TextWatcher, which caps the length, updates the tip row and calls
 * filterTopic to swap between the recommendation grid and the result list. Tapping a tag, a result
 * or the tip row ends the activity through finishWithTopic.
 */
package com.bramerel.app.main.uploadmaterial

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.bramerel.app.R
import com.bramerel.app.databinding.ActivityTopicNameBinding
import com.bramerel.app.main.base.BaseActivity
import cm.largeboard.utils.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TopicNameActivity : BaseActivity(), View.OnClickListener {

    private val binding by lazy {
        ActivityTopicNameBinding.inflate(layoutInflater)
    }

    /**
     * Lazy, so the adapter is built when initSearchRecycleView first attaches it; tapping a result
     * ends the activity with that topic.
     */
    private val searchAdapter: SearchTopicAdapter by lazy {
        SearchTopicAdapter { _, item -> finishWithTopic(item) }
    }

    /**
     * Set when search mode is entered and cleared by cancel, so repeated taps on the box or field
     * do not rerun the entry steps.
     */
    private var searchMode = false
    /**
     * Empty until loadSearchTopic's coroutine assigns the asset lines back on the main thread.
     */
    private var searchTopics: List<String> = emptyList()

    companion object {
        const val EXTRA_TOPIC_NAME = "key_topic_name"
        // Counted in chars of the Editable; longer input is cut back in afterTextChanged.
        const val MAX_TOPIC_LENGTH = 10
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = Color.WHITE
        // Light status bar flag gives dark status icons on the white bar set above.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        setContentView(binding.root)
        initSearchRecycleView()
        initRecommendTopic()
        initSearchEdit()
        loadSearchTopic()
        binding.run {
            imageBack.setOnClickListener(this@TopicNameActivity)
            searchBoxLy.setOnClickListener(this@TopicNameActivity)
            searchTextInputEdt.setOnClickListener(this@TopicNameActivity)
            topicSearchCancelTv.setOnClickListener(this@TopicNameActivity)
            searchTextClearIv.setOnClickListener(this@TopicNameActivity)
            // The watcher replaces this listener with its own lambda on every text change, so the
            // onClick branch for this view only runs before the first edit.
            searchTipTextTv.setOnClickListener(this@TopicNameActivity)
            // While not focusable, a tap on the field reaches onClick and enters search mode
            // instead of opening the keyboard; search mode makes it focusable.
            searchTextInputEdt.isFocusable = false
        }
    }

    private fun initSearchRecycleView() {
        binding.topicSearchResultRv.run {
            layoutManager = LinearLayoutManager(this@TopicNameActivity)
            adapter = searchAdapter
        }
    }

    private fun initRecommendTopic() {
        // Row direction with wrap lays tags left to right and starts a new line when a row is
        // full.
        binding.topicRecommendTagFlow.layoutManager = FlexboxLayoutManager(
            this, FlexDirection.ROW, FlexWrap.WRAP
        )
        RecommendTopicAdapter { position, item ->
            finishWithTopic(item)
        }.run {
            binding.topicRecommendTagFlow.adapter = this
            loadRecommendTopic(this)
        }
    }

    private fun initSearchEdit() {
        // Returning false leaves the editor action unconsumed, so the default IME handling still
        // applies.
        binding.searchTextInputEdt.setOnEditorActionListener(NoOpEditorActionListener)
        binding.searchTextInputEdt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?, start: Int, before: Int, count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s == null) {
                    return
                }
                // Deleting inside afterTextChanged fires the watcher again with the cut text;
                // returning here lets that nested call do the updates once. Example: pasting 12
                // chars deletes chars 10 to 12, and the second pass sees length 10 and proceeds.
                if (s.length > MAX_TOPIC_LENGTH) {
                    // 长度限制
                    s.delete(MAX_TOPIC_LENGTH, s.length)
                    return
                }
                ViewUtils.setVisible(binding.searchTextClearIv, s.length > 0)
                ViewUtils.setVisible(binding.searchTipLy, true)
                binding.searchTipTextTv.apply {
                    // Empty input offers the default choice and returns ""; otherwise the tip
                    // shows the typed text through an HTML-formatted string and returns that text.
                    text = if (s.isEmpty()) {
                        setOnClickListener {
                            finishWithTopic("")
                        }
                        getString(R.string.mugc_topic_pick_project_name_default)
                    } else {
                        setOnClickListener {
                            finishWithTopic(s.toString())
                        }
                        Html.fromHtml(
                            getString(
                                R.string.mugc_topic_search_no_result,
                                s.toString()
                            )
                        )
                    }
                }
                filterTopic(s.toString())
            }
        })
    }

    /**
     * 加载推荐话题
     */
    private fun loadRecommendTopic(adapter: RecommendTopicAdapter) {
        // Each line of the asset becomes one topic; setData runs back on the main thread after
        // withContext returns.
        lifecycleScope.launchWhenCreated {
            val data = withContext(Dispatchers.IO) {
                assets.open("recommend_topic_name")
                    .bufferedReader()
                    .useLines { lines ->
                        lines.toMutableList()
                    }
            }
            adapter.setData(data)
        }
    }

    /**
     * 加载搜索话题
     */
    private fun loadSearchTopic() {
        lifecycleScope.launchWhenCreated {
            searchTopics = withContext(Dispatchers.IO) {
                assets.open("recommend_topic_name")
                    .bufferedReader()
                    .useLines { lines: Sequence<String> ->
                        lines.toMutableList()
                    }
            }
        }
    }

    /**
     * 过滤话题
     */
    private fun filterTopic(inputText: String) {
        // Until loadSearchTopic has read the asset, nothing matches.
        val filterTopics = searchTopics.filter {
            // Blank input matches nothing, so the recommendations stay shown. Matching is
            // case-sensitive: "ab" matches "xabc" but not "AB".
            if (inputText.isBlank()) {
                return@filter false
            }
            it.contains(inputText)
        }
        // No match shows the recommendation grid and empties the result list; any match hides the
        // grid and shows the results.
        if (filterTopics.isEmpty()) {
            ViewUtils.setVisible(binding.topicRecommendLy, true)
            ViewUtils.setVisible(binding.topicSearchResultRv, false)
            searchAdapter.setData(ArrayList())
        } else {
            ViewUtils.setVisible(binding.topicRecommendLy, false)
            ViewUtils.setVisible(binding.topicSearchResultRv, true)
            searchAdapter.setData(filterTopics.toMutableList())
        }
    }

    private fun finishWithTopic(name: String) {
        // Callers read EXTRA_TOPIC_NAME; an empty string means the default choice was picked.
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra(EXTRA_TOPIC_NAME, name)
        })
        finish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imageBack -> {
                finish()
            }

            // Entering search mode hides the header, makes the field take focus, shows the cancel
            // button and split line, and hides the tip and recommendations until the watcher next
            // runs.
            R.id.search_box_ly, R.id.search_text_input_edt -> {
                if (searchMode) {
                    return
                }
                searchMode = true
                ViewUtils.setVisible(binding.relativeLayout, false)
                binding.searchTextInputEdt.run {
                    isFocusable = true
                    isFocusableInTouchMode = true
                    requestFocus()
                }
                ViewUtils.setVisible(binding.topicSearchCancelTv, true)
                ViewUtils.setVisible(binding.searchTipLy, false)
                ViewUtils.setVisible(binding.searchResultSplitLine, true)
                ViewUtils.setVisible(binding.topicRecommendLy, false)
            }

            // Reverses search mode. The final setText("") runs the watcher, which shows the tip
            // again and calls filterTopic(""), clearing the results.
            R.id.topic_search_cancel_tv -> {
                searchMode = false
                ViewUtils.setVisible(binding.relativeLayout, true)
                binding.searchTextInputEdt.run {
                    isFocusable = false
                    isFocusableInTouchMode = false
                    clearFocus()
                }
                ViewUtils.setVisible(binding.topicSearchCancelTv, false)
                ViewUtils.setVisible(binding.searchTipLy, true)
                ViewUtils.setVisible(binding.searchResultSplitLine, false)
                ViewUtils.setVisible(binding.topicRecommendLy, true)
                binding.searchTextInputEdt.setText("")
            }

            // Clearing goes through the watcher the same way, so the clear icon hides and the
            // recommendations return.
            R.id.search_text_clear_iv -> {
                binding.searchTextInputEdt.run {
                    setText("")
                }
            }

            R.id.search_tip_text_tv -> {
                finishWithTopic("")
            }
        }
    }

    /**
     * Shared stateless listener whose false return leaves every editor action to the default
     * handling.
     */
    object NoOpEditorActionListener : TextView.OnEditorActionListener {
        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            return false
        }

    }
}
