package hzy.app.networklibrary.basbean

/**
 * Posted after a successful payment.
 */
class PaySuccessEvent
