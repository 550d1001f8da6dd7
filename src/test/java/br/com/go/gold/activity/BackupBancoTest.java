/*
 * Both tests work on the app's real database file inside Robolectric's data dir for the test. The
 * export test runs a GreenMail SMTP server on a free local port and points the app at it through
 * system properties. It confirms the export dialog, then checks the copied file and the received
 * message, and finally checks the failure toast once the server is stopped. The import test
 * snapshots the database, writes one more client, and restores the snapshot through the settings
 * screen.
 */
package br.com.go.gold.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.Button;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import br.android.gold.R;
import br.com.go.gold.Dados;
import br.com.go.gold.Espera;
import br.com.go.gold.cliente.Cliente;
import br.com.go.gold.cliente.ClienteDAO;
import br.com.go.gold.empresa.Empresa;
import br.com.go.gold.util.Arquivo;

/** The database backup: e-mailed from the sync screen, restored from the settings. */
@RunWith(RobolectricTestRunner.class)
public class BackupBancoTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void exportaBdEnviaBackupPorEmail() throws Exception {
        Empresa e = Dados.empresa(1, "EMPRESA TESTE", null);
        // The company has a CNPJ and the seller has a name, so the exported message has real
        // values to carry; the body is checked for the seller below.
        e.setCnpj("12345678000199");
        Dados.grava(ctx, e);
        Dados.grava(ctx, Dados.vendedor(1, 12, "VENDEDOR DOZE", 0, null));
        Arquivo.createDirBackUpIfNotExists(ctx); // done by the dashboard at start

        int porta;
        // Binding port 0 has the system pick a free port; the socket is closed so that GreenMail
        // can bind the same port.
        try (ServerSocket livre = new ServerSocket(0)) {
            porta = livre.getLocalPort();
        }
        GreenMail smtp = new GreenMail(new ServerSetup(porta, "127.0.0.1", ServerSetup.PROTOCOL_SMTP))
                .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication()); // any login
        smtp.start();
        // These properties send the app's outgoing mail to the local server started above.
        System.setProperty("gold.smtp.host", "127.0.0.1");
        System.setProperty("gold.smtp.port", String.valueOf(porta));
        ActivityImportarExportarDados tela = Robolectric.buildActivity(ActivityImportarExportarDados.class).setup().get();
        MimeMessage[] recebidas;
        try {
            confirmaExporta(tela);
            // Sending happens in the background, so the test polls for the success toast.
            Espera.ate(() -> "DB enviado com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
            recebidas = smtp.getReceivedMessages();
        } finally {
            // The server is stopped in finally so that a failed wait does not leave the port
            // bound; the later export relies on it being down.
            smtp.stop();
        }

        File backup = new File(ctx.getFilesDir(), "GoldAndroid/BackUpBd/GOLD_BD.db");
        // The backup has the same length as the live database file, as a full copy would.
        assertEquals(ctx.getDatabasePath("GOLD_BD.db").length(), backup.length());
        assertEquals(3, recebidas.length); // one copy per recipient
        MimeMessage m = recebidas[0];
        assertEquals("remetente@fornecedor.example", ((InternetAddress) m.getFrom()[0]).getAddress());
        assertEquals("[destino1@fornecedor.example, destino2@fornecedor.example, destino3@fornecedor.example]",
                Arrays.toString(Arrays.stream(m.getAllRecipients()).map(a -> ((InternetAddress) a).getAddress()).toArray()));
        assertEquals("Enviando arquivo de " + ctx.getString(R.string.versaoGold), m.getSubject());
        MimeMultipart partes = (MimeMultipart) m.getContent();
        // The first body part is the text, naming the seller as number - name; the second is the
        // attached database.
        assertTrue(((String) partes.getBodyPart(0).getContent()).contains("*Vendedor: 12 - VENDEDOR DOZE"));
        assertEquals("GOLD_BD.db", partes.getBodyPart(1).getFileName());

        confirmaExporta(tela); // SMTP server down now
        // With nothing listening, sending fails and the toast begins with the error prefix.
        Espera.ate(() -> ShadowToast.getTextOfLatestToast().startsWith("Problemas ao enviar:"));
    }

    @Test
    public void importaBdRestauraOBackup() throws Exception {
        ClienteDAO cDao = new ClienteDAO(ctx);
        cDao.conectar();
        // This client exists before the snapshot, so a restore keeps it.
        cDao.inserirRegistro(cliente("00012345678909"));
        cDao.desconectar();
        File backup = new File(ctx.getFilesDir(), "GoldAndroid/BackUpBd/GOLD_BD.db"); // as the e-mail backup leaves it
        backup.getParentFile().mkdirs();
        // The live file is copied while the DAO is disconnected, giving the import the same file
        // the e-mail export leaves.
        Files.copy(ctx.getDatabasePath("GOLD_BD.db").toPath(), backup.toPath(), StandardCopyOption.REPLACE_EXISTING);
        cDao.conectar();
        cDao.inserirRegistro(cliente("00098765432100")); // written after the backup
        cDao.desconectar();

        ActivityConfiguracao tela = Robolectric.buildActivity(ActivityConfiguracao.class).setup().get();
        Button importa = tela.findViewById(R.id.btnImportaBd);
        importa.performClick(); // a plain tap does nothing
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The confirmation dialog is looked for only after a long press followed by a tap.
        importa.performLongClick();
        importa.performClick();
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Importar Banco de Dados", shadowOf(dlg).getTitle().toString());
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the import work that the confirmation posts before its toast is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("DB Importado com sucesso!", ShadowToast.getTextOfLatestToast());
        cDao.conectar();
        assertTrue(cDao.existeCliente("00012345678909"));
        // The client written after the copy is gone, which shows the whole file was replaced by
        // the snapshot.
        assertFalse(cDao.existeCliente("00098765432100"));
        cDao.desconectar();
    }

    private static void confirmaExporta(ActivityImportarExportarDados tela) {
        // The export handler is called directly with a null view, as a button's onClick would pass
        // its view, so the handler must not use it.
        tela.ExportaBd(null);
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exportar Banco de Dados", shadowOf(dlg).getTitle().toString());
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Cliente cliente(String cpf) {
        // A client with phone, mobile, CEP and type 0, like Dados.clienteSaoPaulo but without a
        // street address.
        Cliente c = Dados.cliente(cpf, "CLIENTE " + cpf, "CURITIBA", "PR");
        c.setTelefone("4133334444");
        c.setCelular("41999998888");
        c.setCEP("80000000");
        c.setTipo("0");
        return c;
    }
}
