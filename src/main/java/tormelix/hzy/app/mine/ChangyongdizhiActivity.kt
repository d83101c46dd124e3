package tormelix.hzy.app.mine

/**
 * Named only for its event: no screen opens it.
 */
class ChangyongdizhiActivity {

    /**
     * The user's saved addresses changed; the main panels reload theirs.
     */
    class RefreshDefaultAddress
}
