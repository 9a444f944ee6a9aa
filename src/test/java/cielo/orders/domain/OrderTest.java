/*
 * Exercises item handling on an Order built from a draft ParcelableOrder that has empty lists and
 * zero numeric fields, so each test starts with no items and no price.
 */
package cielo.orders.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import cielo.orders.aidl.ParcelableOrder;

import java.util.Collections;
import java.util.Date;

import org.junit.Test;

public class OrderTest {

    private static Order draft() {
        return new Order(new ParcelableOrder("1-7", "1", "7", Status.DRAFT, null, null, new Date(), null, new Date(),
                Collections.emptyList(), "", Collections.emptyList(), 0, 0, 0, OrderType.PAYMENT));
    }

    @Test
    public void increasesTheQuantityOfTheItemGivenByItsId() {
        Order order = draft();
        // The item starts at quantity 2 and unit price 450; increaseQuantity finds it by id and
        // must return it with quantity 3.
        Item item = order.addItem("1", "Cafe", 450, 2, "UN");
        Item increased = order.increaseQuantity(item.getId());
        assertNotNull(increased);
        assertEquals(3, increased.getQuantity());
    }

    @Test
    public void takesARemovedItemOutOfThePrice() {
        Order order = draft();
        order.addItem("1", "Cafe", 450, 2, "UN");
        Item bread = order.addItem("2", "Pao", 100, 3, "UN");
        order.removeItem(bread.getId());
        // Two coffees at 450 give 900; without the removal the three breads at 100 would add 300
        // and make 1200.
        assertEquals(900, order.getPrice());
    }
}
