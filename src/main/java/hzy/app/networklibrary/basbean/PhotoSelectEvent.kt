package hzy.app.networklibrary.basbean

/**
 * Posted when the photos of a photo picker are uploaded; `eventType` is the asker's tag.
 */
class PhotoSelectEvent(var eventType: String = "")
