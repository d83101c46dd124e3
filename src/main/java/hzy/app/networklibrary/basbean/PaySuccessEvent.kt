package hzy.app.networklibrary.basbean

/**
 * Posted after a successful payment (a designated-driver or ride payment posts its subclass).
 */
open class PaySuccessEvent
