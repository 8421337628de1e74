package com.elrobex.crypto.mac;

public final class CryptoException extends Exception {
}
