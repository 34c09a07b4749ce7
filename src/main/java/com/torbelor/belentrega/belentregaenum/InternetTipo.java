/*
 * Declares four constants with no fields or methods; ordinals follow declaration order.
 */
package com.torbelor.belentrega.belentregaenum;

public enum InternetTipo {
	Ambos, WiFi, Movil, Ninguno
}
