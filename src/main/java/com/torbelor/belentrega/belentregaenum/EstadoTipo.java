/*
 * Declares three constants with no fields or methods; ordinals follow declaration order.
 */
package com.torbelor.belentrega.belentregaenum;

public enum EstadoTipo {
	Entregado, NoEntregado, Pendiente
}
