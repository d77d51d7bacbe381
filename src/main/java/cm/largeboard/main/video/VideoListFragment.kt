/*
 * Shows one video channel's list, filled through a shared ICallVideoMgr. Requests go out through
 * request, and results come back through the ICallVideoListener callbacks. The loading flag allows
 * only one request at a time and is cleared when a result for this fragment's VideoType arrives.
 * The adapter reads the videos list and asks the manager for each row's like state each time a row
 * is bound.
 */
package cm.largeboard.main.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.ObjectFactory
import cm.largeboard.R
import cm.largeboard.base.BaseFragment
import cm.largeboard.bean.VideoBean
import cm.largeboard.core.callvideo.ICallVideoListener
import cm.largeboard.core.callvideo.ICallVideoMgr
import cm.largeboard.core.callvideo.VideoType
import cm.largeboard.databinding.FragmentVideoListBinding
import cm.largeboard.utils.ChannelUtils
import cm.largeboard.utils.ColorUtils
import cm.largeboard.utils.ViewUtils

/**
 * A video channel's page: the videos of the channel's tag through ICallVideoMgr, refreshed when
 * the page opens and loaded further when scrolled to the end, each with its like state; the
 * guide shows on the first page ever shown.
 */
class VideoListFragment : BaseFragment<FragmentVideoListBinding>(), ICallVideoListener {
    companion object {
        const val ARG_CHANNEL = "channel"

        /**
         * The channel is kept in the arguments, so a recreated fragment reads it back through the
         * lazy channel property. It must be a valid index into both VideoType.values() and the
         * video_channels array.
         */
        fun newInstance(channel: Int): VideoListFragment = VideoListFragment().apply {
            arguments = Bundle().apply { putInt(ARG_CHANNEL, channel) }
        }
    }

    private val videoMgr by lazy { ObjectFactory.getInstance().createInstance(ICallVideoMgr::class.java) }
    private val channel by lazy { requireArguments().getInt(ARG_CHANNEL) }
    /**
     * Indexes VideoType by ordinal, so a channel out of range throws on first use.
     */
    private val videoType by lazy { VideoType.values()[channel] }
    private val videos = mutableListOf<VideoBean>()
    private var loading = false

    override fun initViewBinding(inflater: LayoutInflater) = FragmentVideoListBinding.inflate(inflater)

    override fun init() {
        viewBinding.rvVideos.layoutManager = LinearLayoutManager(context)
        viewBinding.rvVideos.adapter = adapter
        viewBinding.rvVideos.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // A downward scroll with no room left below asks for the next page. Repeated calls
                // while a request is in flight are dropped by request.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) request(false)
            }
        })
        viewBinding.tvGuide.setOnClickListener { ViewUtils.hide(it) }
        // The listener is registered with the view's lifecycle owner, not the fragment's own
        // lifecycle.
        videoMgr.addListener(viewLifecycleOwner, this)
        request(true)
    }

    override fun onResume() {
        super.onResume()
        // Asked once the pager has settled: the pager resumes its first page for a moment before
        // the page it opens on.
        viewBinding.root.post { if (isResumed && !videoMgr.hasGuideCallShowSetting()) ViewUtils.show(viewBinding.tvGuide) }
    }

    private fun request(isRefresh: Boolean) {
        if (loading) return
        loading = true
        videoMgr.requestVideoList(videoType, isRefresh, ChannelUtils.getChannelName(channel))
    }

    override fun onVideoListLoaded(success: Boolean, list: List<VideoBean>, tag: VideoType, isRefresh: Boolean, tagTxt: String) {
        // Results for another VideoType are skipped and leave loading unchanged.
        if (tag != videoType) return
        // success is not checked. Any matching result clears loading, a refresh empties the list
        // first, and then whatever list holds is appended.
        loading = false
        if (isRefresh) videos.clear()
        videos.addAll(list)
        adapter.notifyDataSetChanged()
    }

    override fun onVideoCollectChanged(videoId: String, count: Int, changed: Boolean) {}

    private class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById<TextView>(R.id.tv_video_name)!!
        val like: TextView = view.findViewById<TextView>(R.id.tv_video_like)!!
    }

    private val adapter = object : RecyclerView.Adapter<Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_video, parent, false))

        override fun getItemCount() = videos.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val name = videos[position].templateName
            // Like state is looked up by templateName, so videos with the same templateName share
            // one state.
            val liked = videoMgr.isVideoLike(name)
            holder.name.text = name
            holder.like.setText(if (liked) R.string.video_liked else R.string.video_like)
            holder.like.setTextColor(ColorUtils.getColor(if (liked) R.color.video_liked_text else R.color.video_like_text))
            holder.like.setOnClickListener {
                // liked is captured at bind time. notifyItemChanged rebinds the row, which reads
                // the new state and sets a new listener with it.
                videoMgr.setVideoLikeState(!liked, name)
                notifyItemChanged(holder.bindingAdapterPosition)
            }
        }
    }
}
