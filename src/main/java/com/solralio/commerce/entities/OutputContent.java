package com.solralio.commerce.entities;

/**
 * Content for the secondary display, handed to the basket service as it is.
 */
public class OutputContent {
}
