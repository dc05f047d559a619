package servicios;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import data.store.remote.exceptions.BaseException;
import data.store.remote.exceptions.TokenExpiredException;

import domain.BaseInteractor;
import domain.ReSendInteractor;
import domain.SendDataInteractor;

/**
 * This inherits from Service class and sends the data to the remote data store, resending it if the token has expired.
 * Once the sending is completed, it stops the service by itself.
 * <p>
 * Esta clase hereda la clase Service y envía los datos al almacen de datos remoto, reenviándolos si el token ha caducado.
 * Cuando el envío este completado para el servicio.
 * <p>
 */
public class SendDataService extends Service {

    SendDataInteractor sendDataInteractor = SendDataInteractor.instance();
    ReSendInteractor reSendInteractor = ReSendInteractor.instance();

    /**
     * Crea el servicio.
     */
    @Override
    public void onCreate() {
        super.onCreate();
    }


    /**
     * Inicia el servicio y envía los datos.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every outcome ends with stopSelf. A TokenExpiredException gets exactly one resend
        // through ReSendInteractor. Any other error stops the service without a retry.
        sendDataInteractor.callback(new BaseInteractor.Callback() {
            @Override
            public void onSuccess(Object result) {
                SendDataService.this.stopSelf();
            }

            @Override
            public void onError(BaseException exception) {
                if (exception instanceof TokenExpiredException) {

                    // The resend only ends the service, whether it succeeds or fails. No further
                    // attempt is made.
                    reSendInteractor.callback
                            (
                                    new BaseInteractor.Callback() {
                                        @Override
                                        public void onSuccess(Object result) {
                                            SendDataService.this.stopSelf();
                                        }

                                        @Override
                                        public void onError(BaseException exception) {
                                            SendDataService.this.stopSelf();
                                        }
                                    }
                            ).run();
                } else {
                    SendDataService.this.stopSelf();
                }
            }
        }).run();

        // The default start mode from Service is returned. Stopping is left entirely to the
        // callbacks above.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * El servicio no admite vinculación, devuelve null.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
