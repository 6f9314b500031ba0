/*
 * A CertificateEncodingException that keeps its cause in its own field and returns it from
 * getCause. The superclass receives only the message.
 */
package app.security.errors;

import java.security.cert.CertificateEncodingException;

/**
 * Certificate encoding exception that carries a cause.
 */
public class WrappedCertificateException extends CertificateEncodingException {
    public Throwable cause;
    public WrappedCertificateException(String msg, Throwable cause){
        super(msg);
        this.cause=cause;
    }
    @Override
    public Throwable getCause(){
        return this.cause;
    }
}
