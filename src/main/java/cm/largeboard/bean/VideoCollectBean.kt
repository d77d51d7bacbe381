/*
 * Declares an empty class with no fields, constructor parameters or behavior.
 */
package cm.largeboard.bean

class VideoCollectBean
