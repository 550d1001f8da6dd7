package br.com.go.gold.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Busca a localização quando o provedor escolhido pela tela não tem última posição conhecida:
 * lê a última posição do GPS e, sem ela, a da rede. Classe simples (não é Service); sem
 * permissão de localização o LocationManager lança SecurityException, tratada por quem chama.
 */
public class GPSTracker {
	private final Context contexto;
	private Location location;

	public GPSTracker(Context contexto) {
		this.contexto = contexto;
	}

	/**
	 * Define a posição guardada; null a descarta, e getLocation volta a ler o LocationManager.
	 */
	public void setLocation(Location location) {
		this.location = location;
	}

	/**
	 * Retorna a posição guardada ou a última conhecida do GPS, depois da rede; null se nenhuma.
	 */
	public Location getLocation() {
		if (location == null) {
			LocationManager locationManager = (LocationManager) contexto.getSystemService(Context.LOCATION_SERVICE);
			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		}
		return location;
	}
}
