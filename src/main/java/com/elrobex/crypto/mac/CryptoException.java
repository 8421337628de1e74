package com.elrobex.crypto.mac;

/**
 * Thrown when a MAC cannot be computed.
 */
public class CryptoException extends Exception {
}
