/*
 * Session user's data: login name, display name, transport, a UsuarioTipo, a message flag and a
 * country code. There is no constructor, so every reference field is null until set.
 */
package com.torbelor.belentrega.entity;

import com.torbelor.belentrega.belentregaenum.UsuarioTipo;

/**
 * Transportista de la sesion, tal como lo guarda LoginUtils.
 */
public class Usuario {
	private String usuario;
	private String nombre;
	private String transporte;
	private UsuarioTipo tipo;
	/**
	 * The getter is named getEnviarMensaje rather than isEnviarMensaje, so bean tools that look
	 * for "is" accessors will not find it.
	 */
	private boolean enviarMensaje;
	/**
	 * Stored as given; nothing here checks the code's format.
	 */
	private String isoPais;

	public String getUsuario() {
		return usuario;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getTransporte() {
		return transporte;
	}

	public void setTransporte(String transporte) {
		this.transporte = transporte;
	}

	public UsuarioTipo getTipo() {
		return tipo;
	}

	public void setTipo(UsuarioTipo tipo) {
		this.tipo = tipo;
	}

	public boolean getEnviarMensaje() {
		return enviarMensaje;
	}

	public void setEnviarMensaje(boolean enviarMensaje) {
		this.enviarMensaje = enviarMensaje;
	}

	public String getIsoPais() {
		return isoPais;
	}

	public void setIsoPais(String isoPais) {
		this.isoPais = isoPais;
	}
}
