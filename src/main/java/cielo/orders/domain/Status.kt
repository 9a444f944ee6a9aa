/*
 * Each allow method answers whether a move is open from the current status. The enum holds no
 * state and changes nothing.
 */
package cielo.orders.domain

/**
 * Life cycle of an order: a DRAFT takes items, placing it makes it ENTERED, and paying, rejecting,
 * approving, closing or cancelling moves it on from there.
 */
enum class Status {
    DRAFT, ENTERED, RE_ENTERED, PAID, APPROVED, REJECTED, CANCELED, CLOSED;

    fun allowItemEdition(): Boolean = this == DRAFT || this == ENTERED || this == RE_ENTERED

    fun allowEntering(): Boolean = this == DRAFT

    fun allowReEntering(): Boolean = this == PAID || this == REJECTED

    /**
     * APPROVED may still be marked as paid, and only PAID may be closed, so ENTERED, APPROVED,
     * PAID, CLOSED is one complete path.
     */
    fun allowMarkAsPaid(): Boolean = this == ENTERED || this == RE_ENTERED || this == APPROVED

    fun allowApproval(): Boolean = this == ENTERED || this == RE_ENTERED

    fun allowRejection(): Boolean = this == ENTERED || this == RE_ENTERED

    fun allowCancellation(): Boolean = this != CANCELED && this != CLOSED

    fun allowClosing(): Boolean = this == PAID
}
