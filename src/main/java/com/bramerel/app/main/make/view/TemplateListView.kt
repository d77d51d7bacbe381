/*
 * Shows a row of category tabs above one flat row of templates. TemplateViewModel is scoped to the
 * hosting activity, and its liveData block fetches the templates on the IO dispatcher through
 * MattingService when first observed. setTemplates flattens every category's groups into a single
 * template list and records where each category starts. selectTemplate posts a select-and-scroll
 * runnable and starts onHotPicSelected, which launches applyMaterialAndObserve in the activity's
 * lifecycleScope. The companion exposes the selection indexes, binding and view model to helpers
 * that take the view as an argument.
 */
package com.bramerel.app.main.make.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.ObjectFactory
import com.bramerel.app.R
import com.bramerel.app.bean.HotPicBean
import com.bramerel.app.bean.MattingBean
import com.bramerel.app.core.matting.MattingService
import com.bramerel.app.main.art.MaterialViewModel
import com.zy.multistatepage.MultiStateContainer
import com.zy.multistatepage.MultiStatePage
import com.zy.multistatepage.state.ErrorState
import com.zy.multistatepage.state.SuccessState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The template picker: a row of category tabs over the row of templates from the backend. A
 * template is downloaded when picked and handed to [callBack] with whether it is locked.
 */
class TemplateListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /**
     * position is the index in the flat template list where this category's templates begin.
     */
    class TemplateTabItem(val title: String, val position: Int)

    interface LoadingListener {
        fun showLoading()
        fun hideLoading()
    }

    /** The view's one list, the templates. */
    class Binding(val recyclerView: RecyclerView)

    /**
     * Because it is taken with activity.viewModels, every TemplateListView in the same activity
     * shares one instance. Its liveData runs the request once and hands the cached result to later
     * observers.
     */
    class TemplateViewModel : ViewModel() {
        val templates = liveData(Dispatchers.IO) {
            emit(ObjectFactory.getInstance().createInstance(MattingService::class.java).requestTemplates(1, 10, 0))
        }
    }

    /**
     * Receives the local path, a flag and the template.
     */
    var callBack: ((path: String, applied: Boolean, bean: HotPicBean) -> Unit)? = null
    var loadingListener: LoadingListener? = null
    /**
     * -1 means no template is selected. It is changed through setHotPicSelectedIndex, which
     * rebinds the templates.
     */
    private var hotPicSelectedIndex = -1
    /**
     * Tab 0 is selected at first.
     */
    private var templateSelectedIndex = 0
    private val binding = Binding(RecyclerView(context))
    private val states: MultiStateContainer
    private val tabAdapter = TemplateListAdapter(R.layout.item_template_tab, null, this)
    private val picAdapter = AdapterListFactory(this)()
    /**
     * The cast throws if the view is inflated in a context that is not a ComponentActivity.
     */
    private val activity = context as ComponentActivity
    /**
     * Both view models are looked up on first access, after `activity` has been assigned above.
     */
    private val materialViewModel by activity.viewModels<MaterialViewModel>()
    private val templateViewModel by activity.viewModels<TemplateViewModel>()

    init {
        orientation = VERTICAL
        addView(RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = tabAdapter
        })
        binding.recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.recyclerView.adapter = picAdapter
        addView(binding.recyclerView)
        // Bound after the list has been added to this layout. Error and success states are later
        // shown through `states`.
        states = MultiStatePage.bindMultiState(binding.recyclerView, null)
        // Observation follows the activity's lifecycle, not the view's attachment.
        templateViewModel.templates.observe(activity) { setTemplates(it) }
    }

    private fun setTemplates(bean: MattingBean?) {
        // A null result shows the error state, and the lists below are still set, to empty ones.
        if (bean == null) states.show(ErrorState::class.java, CompletionListener.instance) else states.show(SuccessState::class.java)
        val pics = mutableListOf<HotPicBean>()
        // pics.size is read before `also` appends, so it is the category's start offset. For
        // example, with category A holding 3 pictures and category B holding 2, the tabs get
        // positions 0 and 3, and the five pictures get titleIndex 0, 0, 0, 1, 1.
        val tabs = bean?.category_list.orEmpty().mapIndexed { index, category ->
            TemplateTabItem(category.category_name.orEmpty(), pics.size).also {
                // Groups are flattened away, and each picture's titleIndex is overwritten with its
                // category's index.
                category.group_list.orEmpty().flatMap { it.pic_list.orEmpty() }.forEach { pic -> pic.titleIndex = index; pics += pic }
            }
        }
        tabAdapter.setData(tabs)
        picAdapter.setData(pics)
    }

    /** Selects the template at [position] as if picked. */
    fun selectTemplate(position: Int) = post(SelectAndScrollRunnable(this, picAdapter.items[position], position)).also {
        onHotPicSelected(this, picAdapter.items[position])
    }

    fun templates(): List<HotPicBean> = picAdapter.items

    companion object {
        @JvmStatic fun getHotPicSelectedIndex(v: TemplateListView) = v.hotPicSelectedIndex
        @JvmStatic fun setHotPicSelectedIndex(v: TemplateListView, index: Int) {
            v.hotPicSelectedIndex = index
            // Changing the selection rebinds every template row.
            v.picAdapter.notifyDataSetChanged()
        }
        @JvmStatic fun getTemplateSelectedIndex(v: TemplateListView) = v.templateSelectedIndex
        @JvmStatic fun setTemplateSelectedIndex(v: TemplateListView, index: Int) {
            v.templateSelectedIndex = index
            // Changing the tab selection rebinds every tab.
            v.tabAdapter.notifyDataSetChanged()
        }
        /** A locked template (its badge shows, and applying it asks for an ad). */
        @JvmStatic fun isMaterialApplied(v: TemplateListView, bean: HotPicBean) = bean.lock == 1
        @JvmStatic fun getBinding(v: TemplateListView) = v.binding
        @JvmStatic fun onHotPicSelected(v: TemplateListView, bean: HotPicBean) {
            // A template without an image URL is ignored.
            val url = bean.imageUrl ?: return
            // Launched in the activity's scope, so the work is cancelled when the activity is
            // destroyed, not when this view is detached.
            v.activity.lifecycleScope.launch { applyMaterialAndObserve(url, v, bean) }
        }
        @JvmStatic fun getMaterialViewModel(v: TemplateListView) = v.materialViewModel
        @JvmStatic fun onMaterialApplied(v: TemplateListView) = v.picAdapter.notifyDataSetChanged()
    }
}
