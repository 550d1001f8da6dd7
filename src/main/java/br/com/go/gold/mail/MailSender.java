package br.com.go.gold.mail;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Envia e-mail com anexos por SMTP (JavaMail). O servidor é uma configuração: propriedades de
 * sistema gold.smtp.host (padrão "localhost") e gold.smtp.port (padrão 25). O usuário e a senha
 * só são usados se o servidor pedir autenticação. Falhas são lançadas para quem chama.
 */
public class MailSender {

    private final String usuario;
    private final String senha;
    private final List<MimeBodyPart> anexos = new ArrayList<MimeBodyPart>();

    public MailSender(String usuario, String senha) {
        this.usuario = usuario;
        this.senha = senha;
    }

    /**
     * Anexa o arquivo filePath com o nome fileName. body é o mesmo texto passado a sendMail,
     * que é quem o coloca na mensagem.
     */
    public void addAttachment(String fileName, String filePath, String body) throws Exception {
        MimeBodyPart anexo = new MimeBodyPart();
        anexo.setDataHandler(new DataHandler(new FileDataSource(filePath)));
        anexo.setFileName(fileName);
        anexos.add(anexo);
    }

    /**
     * Envia a mensagem. sender no formato "Nome<endereco>"; recipientsCsv separados por vírgula.
     */
    public void sendMail(String subject, String body, String sender, String recipientsCsv) throws Exception {
        Properties props = new Properties();
        props.put("mail.smtp.host", System.getProperty("gold.smtp.host", "localhost"));
        props.put("mail.smtp.port", System.getProperty("gold.smtp.port", "25"));

        Session session;
        if (usuario != null && !usuario.equals("")) {
            props.put("mail.smtp.auth", "true");
            session = Session.getInstance(props, new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(usuario, senha);
                }
            });
        } else {
            session = Session.getInstance(props);
        }

        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(sender));
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipientsCsv));
        message.setSubject(subject);

        Multipart multipart = new MimeMultipart();
        MimeBodyPart texto = new MimeBodyPart();
        texto.setText(body);
        multipart.addBodyPart(texto);
        for (MimeBodyPart anexo : anexos) {
            multipart.addBodyPart(anexo);
        }
        message.setContent(multipart);

        Transport.send(message);
    }
}
