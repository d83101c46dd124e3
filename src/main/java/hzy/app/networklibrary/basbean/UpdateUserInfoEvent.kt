package hzy.app.networklibrary.basbean

/**
 * Posted after the user's data changed; `eventType` names the sender.
 */
class UpdateUserInfoEvent(var eventType: String = "")
