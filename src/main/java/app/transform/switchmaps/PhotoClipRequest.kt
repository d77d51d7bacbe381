package app.transform.switchmaps

/** What the manual cut-out screen opens with: the photo, its cut-out (if any), and whether to start in preview. */
data class PhotoClipRequest(val pathOrigin: String?, val pathClip: String?, val showPreview: Boolean = true)
