/*
 * Builds and maintains the schema of the app's local SQLite database through Android's
 * SQLiteOpenHelper. Every table and column name is a public String constant. Each private CRIA_
 * string composes a CREATE TABLE IF NOT EXISTS statement from those constants, and each ALTERA_
 * string adds one column or rewrites stored values. On a new database onCreate runs every CRIA_
 * statement. On a version rise onUpgrade runs the ALTERA_ statements and some CRIA_ statements one
 * at a time, ignoring each failure, and then calls onCreate so that any table still absent is
 * created; onOpen then enables foreign-key enforcement on writable connections.
 */
package br.com.go.gold.persistencia;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;

/**
 * Constructing a SQLiteOpenHelper does not open the file. The first getWritableDatabase or
 * getReadableDatabase call opens it, compares the version stored in the file with VERSAO_BD to
 * decide whether onCreate, onUpgrade or neither runs, and only then calls onOpen.
 */
public class GerenciadorBanco  extends SQLiteOpenHelper {

    /**
     * Schema version passed to SQLiteOpenHelper. Raising it makes the helper call onUpgrade on
     * each existing database whose stored version is lower, and then store the new number.
     * onUpgrade never branches on the old number, so every change it lists is attempted whatever
     * version the device had. Lowering it leads the helper to onDowngrade, which this class does
     * not override.
     */
    public static final int VERSAO_BD = 59;
    private static final String ALTERA_TABELA_PEDIDOS = "ALTER TABLE PEDIDOS MODIFY PED_DATA TEXT";
    private static final String ALTERA_TABELA_PEDIDOS2 = "ALTER TABLE PEDIDOS MODIFY PED_ENVIA_EMAIL TEXT";
    private static final String ALTERA_TABELA_PEDIDOS3 = "ALTER TABLE PEDIDOS MODIFY PED_TIPO_VENDA TEXT";
    private static final String ALTERA_TABELA_PEDIDOS4 = "ALTER TABLE PEDIDOS MODIFY PED_ACERTO TEXT";
    /**
     * ADD COLUMN without a DEFAULT leaves the new column NULL in every row already in the table,
     * so PED_ACOMP, PED_LATITUDE and PED_LONGITUDE read NULL for orders stored before they were
     * added. Once a column exists, repeating the statement on a later upgrade throws a
     * duplicate-column error, which onUpgrade catches.
     */
    private static final String ALTERA_TABELA_PEDIDOS5 = "ALTER TABLE PEDIDOS ADD COLUMN PED_ACOMP TEXT";
    private static final String ALTERA_TABELA_PEDIDOS6 = "ALTER TABLE PEDIDOS ADD COLUMN PED_LATITUDE TEXT";
    private static final String ALTERA_TABELA_PEDIDOS7 = "ALTER TABLE PEDIDOS ADD COLUMN PED_LONGITUDE TEXT";
    /**
     * These three add columns that CRIA_TABELA_PEDIDOS already declares. On a table created from
     * that string they fail and are caught, so they change only tables created without these
     * columns.
     */
    private static final String ALTERA_TABELA_PEDIDOS8 = "ALTER TABLE PEDIDOS ADD COLUMN PED_ENVIA_EMAIL TEXT";
    private static final String ALTERA_TABELA_PEDIDOS9 = "ALTER TABLE PEDIDOS ADD COLUMN PED_TIPO_VENDA TEXT";
    private static final String ALTERA_TABELA_PEDIDOS10 = "ALTER TABLE PEDIDOS ADD COLUMN PED_ACERTO TEXT";
    private static final String ALTERA_TABELA_PEDIDOS11 = "ALTER TABLE PEDIDOS ADD COLUMN PED_TIPOPRECO TEXT";
    /**
     * printf('%014d') reads PED_CLI as an integer and left-pads it with zeros to 14 characters, so
     * '4521' becomes '00000000004521'. The width is a minimum, so a 15-digit value keeps all 15
     * digits. There is no WHERE clause, so every row is rewritten. An already padded value pads to
     * itself, because '00000000004521' reads back as 4521, so repeating this on later upgrades
     * changes nothing further.
     */
    private static final String ALTERA_TABELA_PEDIDOS12 = "UPDATE PEDIDOS SET PED_CLI = printf('%014d', PEDIDOS.PED_CLI)";
    /**
     * Replaces the stored text 'VENDA' with the code '-1'. Rows holding any other value, NULL
     * included, are left alone. This needs the PED_TIPO_VENDA column, which ALTERA_TABELA_PEDIDOS9
     * adds earlier in onUpgrade. After one run no 'VENDA' rows remain, so later upgrades update
     * nothing.
     */
    private static final String ALTERA_TABELA_PEDIDOS13 = "UPDATE PEDIDOS SET PED_TIPO_VENDA = '-1' WHERE PED_TIPO_VENDA = 'VENDA'";
    /**
     * Does the same rewrite for the exact text 'CONSIGNAÇÃO', mapping it to '-2'. The comparison
     * is an exact, case-sensitive string match, so a value spelled without the accents or in lower
     * case is not converted.
     */
    private static final String ALTERA_TABELA_PEDIDOS14 = "UPDATE PEDIDOS SET PED_TIPO_VENDA = '-2' WHERE PED_TIPO_VENDA = 'CONSIGNAÇÃO'";
    /**
     * An INTEGER column added this way holds NULL, not 0, in rows that already exist.
     */
    private static final String ALTERA_TABELA_PEDIDOS15 = "ALTER TABLE PEDIDOS ADD COLUMN PED_DEDUZIDO_CRED INTEGER";
    private static final String ALTERA_TABELA_PEDIDOS16 = "ALTER TABLE PEDIDOS ADD COLUMN PED_DATA_ENVIO TEXT";
    private static final String ALTERA_TABELA_PEDIDOS17 = "ALTER TABLE PEDIDOS ADD COLUMN PED_VALOR_FRETE REAL";

    /**
     * These are the columns added to PRODUTOS on upgrade, and each matches a column in
     * CRIA_TABELA_PRODUTOS. CREATE TABLE IF NOT EXISTS does nothing to a table that already exists
     * and never adds columns to it. A column added to a CRIA_ string therefore reaches existing
     * databases only through a statement like these, run from onUpgrade.
     */
    private static final String ALTERA_TABELA_PRODUTOS = "ALTER TABLE PRODUTOS ADD COLUMN PRO_PESO REAL";
    private static final String ALTERA_TABELA_PRODUTOS_2 = "ALTER TABLE PRODUTOS ADD COLUMN PRO_CODIFAB TEXT";
    private static final String ALTERA_TABELA_PRODUTOS_3 = "ALTER TABLE PRODUTOS ADD COLUMN PRO_EST_FILIAL TEXT";
    private static final String ALTERA_TABELA_PRODUTOS_4 = "ALTER TABLE PRODUTOS ADD COLUMN PRODUTO_SALDOCFLEX REAL";
    /**
     * PRODUTO_EMPRESA is part of the primary key in CRIA_TABELA_PRODUTOS, but ADD COLUMN cannot
     * change a key. A PRODUTOS table created without this column keeps the key it was created
     * with, and its existing rows get NULL here.
     */
    private static final String ALTERA_TABELA_PRODUTOS_5 = "ALTER TABLE PRODUTOS ADD COLUMN PRODUTO_EMPRESA INTEGER";
    /**
     * This column is declared DOUBLE here and REAL in CRIA_TABELA_PRODUTOS. SQLite gives both
     * declarations REAL affinity, so stored values behave the same either way.
     */
    private static final String ALTERA_TABELA_PRODUTOS_6 = "ALTER TABLE PRODUTOS ADD COLUMN PRO_PRECO_CAIXA DOUBLE";
    private static final String ALTERA_TABELA_PRODUTOS_7 = "ALTER TABLE PRODUTOS ADD COLUMN PRO_CODBAR TEXT";
    private static final String ALTERA_TABELA_PRODUTOS_8 = "ALTER TABLE PRODUTOS ADD COLUMN PRO_GRUPO TEXT";
    private static final String ALTERA_TABELA_PRODUTOS_9 = "ALTER TABLE PRODUTOS ADD COLUMN PRO_SUBSTITUTO TEXT";
    private static final String ALTERA_TABELA_PRODUTOS_10 = "ALTER TABLE PRODUTOS ADD COLUMN PRO_NCM TEXT";
    private static final String ALTERA_TABELA_PRODUTOS_11 = "ALTER TABLE PRODUTOS ADD COLUMN PRO_FATOR_VENDA TEXT";
    private static final String ALTERA_TABELA_PRODUTOS_12 = "ALTER TABLE PRODUTOS ADD COLUMN PRO_UNID_MEDIDA INTEGER";

    /**
     * This is the first ITENS_PEDIDOS change. The other three run later in onUpgrade, each in its
     * own try block.
     */
    private static final String ALTERA_TABELA_ITENS_PEDIDOS = "ALTER TABLE ITENS_PEDIDOS ADD COLUMN PEDIT_PESO REAL";
    private static final String ALTERA_TABELA_ITENS_PEDIDOS2 = "ALTER TABLE ITENS_PEDIDOS ADD COLUMN PEDIT_BONI REAL";
    private static final String ALTERA_TABELA_ITENS_PEDIDOS3 = "ALTER TABLE ITENS_PEDIDOS ADD COLUMN PEDIT_VL_CFLEX REAL";
    private static final String ALTERA_TABELA_ITENS_PEDIDOS4 = "ALTER TABLE ITENS_PEDIDOS ADD COLUMN PEDIT_VL_ORIGINAL REAL";
    /**
     * Copies each item's current PEDIT_VLR into PEDIT_VL_ORIGINAL for every row, so an item priced
     * at 12.5 gets 12.5 in both columns. onUpgrade runs it only right after
     * ALTERA_TABELA_ITENS_PEDIDOS4 succeeds, inside the same try.
     */
    private static final String ATUALIZA_CAMPO_ITENS_PEDIDOS_VL_ORIGINAL = "UPDATE ITENS_PEDIDOS SET PEDIT_VL_ORIGINAL = PEDIT_VLR";

    /**
     * These are the columns added to CLIENTE on upgrade. As with the other ADD COLUMN statements,
     * existing clients read NULL in each new column.
     */
    private static final String ALTERA_TABELA_CLIENTE = "ALTER TABLE CLIENTE ADD COLUMN CLI_GRADE INTEGER";
    private static final String ALTERA_TABELA_CLIENTE2 = "ALTER TABLE CLIENTE ADD COLUMN CLI_BLOQ INTEGER";
    private static final String ALTERA_TABELA_CLIENTE3 = "ALTER TABLE CLIENTE ADD COLUMN CLI_VLFRETE REAL";
    private static final String ALTERA_TABELA_CLIENTE4 = "ALTER TABLE CLIENTE ADD COLUMN CLI_OBJETIVO TEXT";
    private static final String ALTERA_TABELA_CLIENTE5 = "ALTER TABLE CLIENTE ADD COLUMN CLI_CALCST TEXT";
    /**
     * Pads CLI_CPF with the same '%014d' rule as PEDIDOS.PED_CLI, for example '987' becomes
     * '00000000000987'. CLI_CPF is the primary key. If two stored values pad to the same string,
     * such as '987' and '0987', OR IGNORE pads the first and keeps the other as it was, so every
     * other client is still padded.
     */
    private static final String ALTERA_TABELA_CLIENTE6 = "UPDATE OR IGNORE CLIENTE SET CLI_CPF = printf('%014d', CLIENTE.CLI_CPF)";
    private static final String ALTERA_TABELA_CLIENTE7 = "ALTER TABLE CLIENTE ADD COLUMN CLI_LIMITE REAL";
    private static final String ALTERA_TABELA_CLIENTE8 = "ALTER TABLE CLIENTE ADD COLUMN CLI_DIV_ATIVA REAL";
    private static final String ALTERA_TABELA_CLIENTE9 = "ALTER TABLE CLIENTE ADD COLUMN CLI_OBR_LIM TEXT";
    private static final String ALTERA_TABELA_CLIENTE10 = "ALTER TABLE CLIENTE ADD COLUMN CLIENTE_SEGMENTO INTEGER";

    /**
     * CRIA_TABELA_VENDEDOR already declares all four of these columns, so on a table created from
     * it each statement fails and is caught.
     */
    private static final String ALTERA_TABELA_VENDEDOR = "ALTER TABLE VENDEDOR ADD COLUMN VND_GRADE INTEGER";
    private static final String ALTERA_TABELA_VENDEDOR_2 = "ALTER TABLE VENDEDOR ADD COLUMN VND_USUARIO INTEGER";
    private static final String ALTERA_TABELA_VENDEDOR_3 = "ALTER TABLE VENDEDOR ADD COLUMN VND_SALDO_CFLEX REAL";
    private static final String ALTERA_TABELA_VENDEDOR_4 = "ALTER TABLE VENDEDOR ADD COLUMN VND_HORASINC TEXT";

    /**
     * This adds REL_PROD_ICMSST. onUpgrade runs ALTERA_TABELA_RELPRODUTO2 later, after RELCLIENTE
     * and ITENS_CONSIGNACAO have been created.
     */
    private static final String ALTERA_TABELA_RELPRODUTO = "ALTER TABLE RELPRODUTO ADD COLUMN REL_PROD_ICMSST REAL";
    private static final String ALTERA_TABELA_RELPRODUTO2 = "ALTER TABLE RELPRODUTO ADD COLUMN REL_PROD_TIPO TEXT";

    private static final String ALTERA_TABELA_DUPLICATA = "ALTER TABLE DUPLICATA ADD COLUMN DPC_SALDO_DEV REAL";

    /**
     * SQLite's ALTER TABLE adds one column per statement, so the nine EMPRESA columns need nine
     * strings. Each runs in its own try in onUpgrade, so a failure on one does not stop the rest.
     */
    private static final String ALTERA_TABELA_EMPRESA1 = "ALTER TABLE EMPRESA ADD COLUMN EMP_END TEXT";
    private static final String ALTERA_TABELA_EMPRESA2 = "ALTER TABLE EMPRESA ADD COLUMN EMP_NR TEXT";
    private static final String ALTERA_TABELA_EMPRESA3 = "ALTER TABLE EMPRESA ADD COLUMN EMP_CEP TEXT";
    private static final String ALTERA_TABELA_EMPRESA4 = "ALTER TABLE EMPRESA ADD COLUMN EMP_CIDADE TEXT";
    private static final String ALTERA_TABELA_EMPRESA5 = "ALTER TABLE EMPRESA ADD COLUMN EMP_UF TEXT";
    private static final String ALTERA_TABELA_EMPRESA6 = "ALTER TABLE EMPRESA ADD COLUMN EMP_IE TEXT";
    private static final String ALTERA_TABELA_EMPRESA7 = "ALTER TABLE EMPRESA ADD COLUMN EMP_FONE TEXT";
    private static final String ALTERA_TABELA_EMPRESA8 = "ALTER TABLE EMPRESA ADD COLUMN EMP_DTULTATUAL TEXT";
    private static final String ALTERA_TABELA_EMPRESA9 = "ALTER TABLE EMPRESA ADD COLUMN EMP_HRULTATUAL TEXT";

    private static final String ALTERA_TABELA_FORMA_PAGAMENTO = "ALTER TABLE FORMA_PAGAMENTO ADD COLUMN FPAG_ACRES REAL";
    private static final String ALTERA_TABELA_GRADE_PRODUTO = "ALTER TABLE GRADE_PRODUTO ADD COLUMN GPROD_VALORBASE REAL";
    private static final String ALTERA_TABELA_GRADE_PRODUTO2 = "ALTER TABLE GRADE_PRODUTO ADD COLUMN GPROD_PERMITEDESCONTO TEXT";
    private static final String ALTERA_TABELA_FORMA_PAGAMENTO2 = "ALTER TABLE FORMA_PAGAMENTO ADD COLUMN FPAG_DESCONTO REAL";
    private static final String ALTERA_TABELA_FORMA_PAGAMENTO3 = "ALTER TABLE FORMA_PAGAMENTO ADD COLUMN FPAG_AVISTA TEXT";
    /**
     * Sets FPAG_AVISTA to 'S' wherever it is NULL. Right after ALTERA_TABELA_FORMA_PAGAMENTO3 adds
     * the column, that means every existing payment method. Because the statement runs on every
     * upgrade, a row stored later with a NULL FPAG_AVISTA is also set to 'S' at the next version
     * rise. Rows holding another value, such as 'N', keep it.
     */
    private static final String ALTERA_TABELA_FORMA_PAGAMENTO4 = "UPDATE FORMA_PAGAMENTO SET FPAG_AVISTA = 'S' WHERE FPAG_AVISTA IS NULL";




    /**
     * This is the file name, under the app's database directory, that SQLiteOpenHelper opens.
     * Changing it points the helper at a separate, empty database; it does not rename this one.
     */
    public static final String NOME_BD = "GOLD_BD.db";

    /**
     * Each table has one constant for its SQL name and one constant per column. A Java name and
     * the SQL name it holds can differ, so SQL built from them depends on the constant's value.
     * For example, CLIENTE_LOGRADOURO holds CLI_LOG and TIPO_PEDIDO holds TP_PED.
     */
    public static final String EMPRESA = "EMPRESA";
    public static final String EMP_CODI = "EMP_CODI";
    public static final String EMP_NOME = "EMP_NOME";
    public static final String EMP_NOMEFANT = "EMP_NOMEFANT";
    public static final String EMP_CNPJ = "EMP_CNPJ";
    public static final String EMP_END = "EMP_END";
    public static final String EMP_NR = "EMP_NR";
    public static final String EMP_CEP = "EMP_CEP";
    public static final String EMP_CIDADE = "EMP_CIDADE";
    public static final String EMP_UF = "EMP_UF";
    public static final String EMP_IE = "EMP_IE";
    public static final String EMP_FONE = "EMP_FONE";
    public static final String EMP_DTULTATUAL = "EMP_DTULTATUAL";
    public static final String EMP_HRULTATUAL = "EMP_HRULTATUAL";
    /**
     * EMP_CODI is declared INTEGER PRIMARY KEY, which in SQLite makes it the table's rowid.
     * Inserting a row without EMP_CODI normally assigns one more than the current largest value,
     * and inserting a code that already exists is a constraint error.
     */
    private static final String CRIA_TABELA_EMPRESA = "CREATE TABLE IF NOT EXISTS " + EMPRESA + "("
            + EMP_CODI + " INTEGER PRIMARY KEY,"
            + EMP_NOME + " TEXT,"
            + EMP_NOMEFANT + " TEXT,"
            + EMP_CNPJ + " TEXT, " +
            EMP_END + " TEXT, " +
            EMP_NR + " TEXT, " +
            EMP_CEP + " TEXT, " +
            EMP_CIDADE + " TEXT, " +
            EMP_UF + " TEXT, " +
            EMP_IE + " TEXT, " +
            EMP_FONE + " TEXT, " +
            EMP_DTULTATUAL + " TEXT, " +
            EMP_HRULTATUAL + " TEXT" +
            ")";

    public static final String CLIENTE = "CLIENTE";

    public static final String CLIENTE_CPF = "CLI_CPF";
    public static final String CLIENTE_NOME = "CLI_NOME";
    public static final String CLIENTE_EMAIL = "CLI_EMAIL";
    public static final String CLIENTE_TEL = "CLI_TEL";
    public static final String CLIENTE_CEL = "CLI_CEL";
    public static final String CLIENTE_LOGRADOURO = "CLI_LOG";
    public static final String CLIENTE_NUMERO = "CLI_NUM";
    public static final String CLIENTE_COMPLEMENTO = "CLI_CPL";
    public static final String CLIENTE_BAIRRO = "CLI_BAI";
    public static final String CLIENTE_CIDADE = "CLI_CID";
    public static final String CLIENTE_ESTADO = "CLI_EST";
    public static final String CLIENTE_CEP = "CLI_CEP";
    public static final String CLIENTE_INSCRICAO = "CLI_INSC_EST";
    public static final String CLIENTE_OBSERVACAO = "CLI_OBS";
    public static final String CLIENTE_TIPO = "CLI_TIPO";
    public static final String CLIENTE_DUPLICATA = "CLI_DPC";
    public static final String CLIENTE_NOME_FANT = "CLI_NOME_FANT";
    public static final String CLIENTE_STATUS = "CLI_STATUS";
    public static final String CLIENTE_GRADE = "CLI_GRADE";
    public static final String CLIENTE_BLOQ = "CLI_BLOQ";
    public static final String CLIENTE_VLFRETE = "CLI_VLFRETE";
    public static final String CLIENTE_OBJETIVO = "CLI_OBJETIVO";
    public static final String CLIENTE_CALCST = "CLI_CALCST";
    /**
     * Although it is grouped with the CLIENTE names, this column belongs to FORMA_PAGAMENTO_CLI.
     * CRIA_TABELA_FORMA_PAGAMENTO_CLI declares it and CRIA_TABELA_CLIENTE does not.
     */
    public static final String CLIENTE_PAG_CLI = "CLIENTE_PAG_CLI";
    public static final String CLIENTE_LIMITE = "CLI_LIMITE";
    public static final String CLIENTE_DIVIDA_ATIVA = "CLI_DIV_ATIVA";
    public static final String CLIENTE_OBRIGA_LIMITE = "CLI_OBR_LIM";
    /**
     * The SQL name keeps the CLIENTE_ prefix rather than CLI_, which matches the name used by
     * ALTERA_TABELA_CLIENTE10.
     */
    public static final String CLIENTE_SEGMENTO = "CLIENTE_SEGMENTO";

    /**
     * CLI_CPF is a TEXT primary key, so keys compare as strings: '987' and '00000000000987' are
     * two distinct clients, and leading zeros are kept. CLI_NUM has INTEGER affinity, so a street
     * number such as '12' is stored as the integer 12. Text that is not a number, such as '12A',
     * is kept as text.
     */
    private static final String CRIA_TABELA_CLIENTE = "CREATE TABLE IF NOT EXISTS " + CLIENTE + "("
            + CLIENTE_CPF + " TEXT PRIMARY KEY,"
            + CLIENTE_NOME + " TEXT,"
            + CLIENTE_EMAIL + " TEXT,"
            + CLIENTE_TEL + " TEXT,"
            + CLIENTE_CEL + " TEXT,"
            + CLIENTE_LOGRADOURO + " TEXT,"
            + CLIENTE_NUMERO + " INTEGER,"
            + CLIENTE_COMPLEMENTO + " TEXT,"
            + CLIENTE_BAIRRO + " TEXT,"
            + CLIENTE_CIDADE + " TEXT,"
            + CLIENTE_ESTADO + " TEXT,"
            + CLIENTE_CEP + " TEXT,"
            + CLIENTE_INSCRICAO + " TEXT,"
            + CLIENTE_OBSERVACAO + " TEXT,"
            + CLIENTE_TIPO + " TEXT,"
            + CLIENTE_DUPLICATA + " INTEGER,"
            + CLIENTE_NOME_FANT + " TEXT,"
            + CLIENTE_STATUS + " INTEGER,"
            + CLIENTE_GRADE + " INTEGER,"
            + CLIENTE_BLOQ + " INTEGER,"
            + CLIENTE_VLFRETE + " REAL,"
            + CLIENTE_OBJETIVO + " TEXT,"
            + CLIENTE_CALCST + " TEXT,"
            + CLIENTE_LIMITE + " REAL,"
            + CLIENTE_DIVIDA_ATIVA + " REAL,"
            + CLIENTE_OBRIGA_LIMITE + " TEXT,"
            + CLIENTE_SEGMENTO + " INTEGER"
            + ")";

    public static final String VENDEDOR = "VENDEDOR";

    public static final String VENDEDOR_ID = "VND_ID";
    public static final String VENDEDOR_EMPRESA = "VND_EMP";
    public static final String VENDEDOR_NUMERO = "VND_NUM";
    public static final String VENDEDOR_URL = "VND_URL";
    public static final String VENDEDOR_VLRUNIT = "VND_VLRUNIT";
    public static final String VENDEDOR_SINC = "VND_SINCRONIZADO";
    public static final String VENDEDOR_ROTA = "VND_ROTA";
    public static final String VENDEDOR_NOME = "VND_NOM";
    public static final String VENDEDOR_GRADE = "VND_GRADE";
    public static final String VENDEDOR_USUARIO = "VND_USUARIO";
    public static final String VENDEDOR_SALDO_CFLEX = "VND_SALDO_CFLEX";
    public static final String VENDEDOR_HORASINC = "VND_HORASINC";

    /**
     * VND_ID is INTEGER PRIMARY KEY and so is the rowid, as with EMP_CODI. execSQL accepts the
     * trailing semicolon inside the string.
     */
    private static final String CRIA_TABELA_VENDEDOR = "CREATE TABLE IF NOT EXISTS " + VENDEDOR + "("
            + VENDEDOR_ID + " INTEGER PRIMARY KEY,"
            + VENDEDOR_EMPRESA + " INTEGER,"
            + VENDEDOR_NUMERO + " INTEGER,"
            + VENDEDOR_URL + " TEXT,"
            + VENDEDOR_VLRUNIT + " INTEGER,"
            + VENDEDOR_SINC + " TEXT,"
            + VENDEDOR_ROTA + " INTEGER,"
            + VENDEDOR_NOME + " TEXT,"
            + VENDEDOR_GRADE + " INTEGER,"
            + VENDEDOR_USUARIO + " INTEGER,"
            + VENDEDOR_SALDO_CFLEX + " REAL,"
            + VENDEDOR_HORASINC + " TEXT"
            + ");";

    public static final String PRODUTOS = "PRODUTOS";

    public static final String PRODUTO_NOME = "PRO_NOM";
    public static final String PRODUTO_CODI = "PRO_CODI";
    public static final String PRODUTO_DESCRICAO = "PRO_DESC";
    public static final String PRODUTO_IMAGEM = "PRO_IMG";
    public static final String PRODUTO_VALOR_UNITARIO = "PRO_VLR";
    public static final String PRODUTO_VALOR_ATACADO = "PRO_VLR_ATC";
    public static final String PRODUTO_MARCA = "PRO_MARCA";
    public static final String PRODUTO_ESTOQUE = "PRO_EST";
    public static final String PRODUTO_EMBALAGEM = "PRO_EMBALAGEM";
    public static final String PRODUTO_DESC_AV = "PRO_DESC_AV";
    public static final String PRODUTO_DESC_AP = "PRO_DESC_AP";
    public static final String PRODUTO_PESO = "PRO_PESO";
    public static final String PRODUTO_CODIFAB = "PRO_CODIFAB";
    public static final String PRODUTO_ESTOQUE_FILIAIS = "PRO_EST_FILIAL";
    public static final String PRODUTO_SALDOCFLEX = "PRODUTO_SALDOCFLEX";
    public static final String PRODUTO_EMPRESA = "PRODUTO_EMPRESA";
    public static final String PRODUTO_PRECO_CAIXA = "PRO_PRECO_CAIXA";
    public static final String PRODUTO_CODIBAR = "PRO_CODBAR";
    public static final String PRODUTO_GRUPO = "PRO_GRUPO";
    public static final String PRODUTO_SUSTITUTO = "PRO_SUBSTITUTO";
    public static final String PRODUTO_NCM = "PRO_NCM";
    public static final String PRODUTO_FATORVENDA = "PRO_FATOR_VENDA";
    public static final String PRODUTO_UNIDMED = "PRO_UNID_MEDIDA";

    /**
     * The primary key is the pair (PRODUTO_EMPRESA, PRO_CODI). The same product code can therefore
     * exist once per company, such as 'A10' for company 1 and again for company 2, but a second
     * 'A10' for company 1 conflicts. PRO_IMG is a BLOB column holding raw bytes. PRO_VLR, PRO_EST
     * and the other price and stock columns are REAL, so they hold floating-point values.
     */
    private static final String CRIA_TABELA_PRODUTOS = "CREATE TABLE IF NOT EXISTS " + PRODUTOS + "("
            + PRODUTO_CODI + " TEXT,"
            + PRODUTO_NOME + " TEXT,"
            + PRODUTO_ESTOQUE + " REAL,"
            + PRODUTO_VALOR_UNITARIO + " REAL,"
            + PRODUTO_IMAGEM + " BLOB,"
            + PRODUTO_VALOR_ATACADO + " REAL,"
            + PRODUTO_DESCRICAO + " TEXT,"
            + PRODUTO_DESC_AP + " REAL,"
            + PRODUTO_DESC_AV + " REAL,"
            + PRODUTO_MARCA + " TEXT,"
            + PRODUTO_EMBALAGEM + " TEXT,"
            + PRODUTO_PESO + " REAL,"
            + PRODUTO_CODIFAB + " TEXT,"
            + PRODUTO_ESTOQUE_FILIAIS + " TEXT,"
            + PRODUTO_SALDOCFLEX + " REAL,"
            + PRODUTO_EMPRESA + " INTEGER, "
            + PRODUTO_PRECO_CAIXA + " REAL, "
            + PRODUTO_CODIBAR + " TEXT,"
            + PRODUTO_GRUPO + " TEXT,"
            + PRODUTO_SUSTITUTO + " TEXT,"
            + PRODUTO_NCM + " TEXT,"
            + PRODUTO_FATORVENDA + " TEXT,"
            + PRODUTO_UNIDMED + " INTEGER,"
            + "PRIMARY KEY(" + PRODUTO_EMPRESA + ", " + PRODUTO_CODI + ")"
            + ");";

    public static final String ICMSST = "ICMSST";
    public static final String ICMSST_EMPRESA = "ICMSST_EMP";
    public static final String ICMSST_NCM = "ICMSST_NCM";
    public static final String ICMSST_BASEICMS = "ICMSST_BASE";
    public static final String ICMSST_ALIQUOTA = "ICMSST_ALIQ";
    public static final String ICMSST_IVA = "ICMSST_IVA";
    public static final String ICMSST_UF = "ICMSST_UF";
    public static final String ICMSST_TPCLIENTE = "ICMSST_TPCLI";

    /**
     * The key allows one row per company, NCM, UF and client type. onUpgrade never runs this
     * string directly; a database without ICMSST gets the table from the onCreate call at the end
     * of onUpgrade.
     */
    private static final String CRIA_TABELA_ICMSST = "CREATE TABLE IF NOT EXISTS " + ICMSST + "("
            + ICMSST_EMPRESA + " INTEGER,"
            + ICMSST_NCM + " TEXT,"
            + ICMSST_UF + " TEXT,"
            + ICMSST_BASEICMS + " REAL,"
            + ICMSST_ALIQUOTA + " REAL,"
            + ICMSST_IVA + " REAL,"
            + ICMSST_TPCLIENTE + " TEXT,"
            + "PRIMARY KEY(" + ICMSST_EMPRESA + ", " + ICMSST_NCM + ", " + ICMSST_UF + ", " + ICMSST_TPCLIENTE + ")"
            + ");";

    public static final String PEDIDOS = "PEDIDOS";

    /**
     * PED_NUMGOLD and PED_GOLD_ID are INTEGER columns separate from PED_ID, and neither of them is
     * part of the order's key.
     */
    public static final String PED_NUM_PEDGOLD = "PED_NUMGOLD";
    public static final String PED_EMP = "PED_EMP";
    public static final String PED_ID = "PED_ID";
    public static final String PED_ID_GOLD = "PED_GOLD_ID";
    public static final String PED_CPF_CLIENTE = "PED_CLI";
    public static final String PED_NUMERO_VENDEDOR = "PED_VND";
    public static final String PED_VALOR_TOTAL = "PED_VLR";
    public static final String PED_DATA = "PED_DATA";
    public static final String PED_DATA_ENVIO = "PED_DATA_ENVIO";
    public static final String PED_STATUS = "PED_STATUS";
    public static final String PED_OBSERVACAO = "PED_OBS";
    public static final String PED_FORMA_PAG = "PED_FORMA_PAG";
    public static final String PED_VALOR_DESCONTO = "PED_DSC";
    public static final String PED_ENVIA_EMAIL = "PED_ENVIA_EMAIL";
    public static final String PED_TIPO_VENDA = "PED_TIPO_VENDA";
    public static final String PED_ACERTO = "PED_ACERTO";
    public static final String PED_ACOMP = "PED_ACOMP";
    public static final String PED_LATITUDE = "PED_LATITUDE";
    public static final String PED_LONGITUDE = "PED_LONGITUDE";
    public static final String PED_TIPO_PRECO = "PED_TIPOPRECO";
    public static final String PED_DEDUZIDO_CREDITO = "PED_DEDUZIDO_CRED";
    public static final String PED_VALOR_FRETE = "PED_VALOR_FRETE";

    /**
     * Orders are keyed by (PED_EMP, PED_ID). Because the key has two columns, PED_ID is not a
     * rowid alias and SQLite generates no value for it. Each insert must therefore supply an id
     * not yet used for that company. The upgrade rewrite pads existing PED_CLI values to the
     * 14-character form used for CLI_CPF. PED_DATA and PED_DATA_ENVIO are TEXT, so ordering by
     * them compares strings.
     */
    private static final String CRIA_TABELA_PEDIDOS = "CREATE TABLE IF NOT EXISTS " + PEDIDOS + "("
            + PED_EMP + " INTEGER,"
            + PED_ID + " INTEGER,"
            + PED_NUM_PEDGOLD + " INTEGER,"
            + PED_ID_GOLD + " INTEGER,"
            + PED_CPF_CLIENTE + " TEXT,"
            + PED_NUMERO_VENDEDOR + " INTEGER,"
            + PED_VALOR_TOTAL + " REAL,"
            + PED_DATA + " TEXT,"
            + PED_STATUS + " INTEGER,"
            + PED_OBSERVACAO + " TEXT,"
            + PED_FORMA_PAG + " INTEGER,"
            + PED_VALOR_DESCONTO + " REAL,"
            + PED_ENVIA_EMAIL + " TEXT, "
            + PED_TIPO_VENDA + " TEXT, "
            + PED_ACERTO + " TEXT, "
            + PED_ACOMP + " TEXT, "
            + PED_LATITUDE + " TEXT, "
            + PED_LONGITUDE + " TEXT, "
            + PED_TIPO_PRECO + " TEXT, "
            + PED_DEDUZIDO_CREDITO + " INTEGER, "
            + PED_DATA_ENVIO + " TEXT, "
            + PED_VALOR_FRETE + " REAL, "
            + "PRIMARY KEY(" + PED_EMP + ", " + PED_ID + ")"
            + ");";

    public static final String ITENS_PEDIDOS = "ITENS_PEDIDOS";
    public static final String ITENS_PEDIDOS_ID_PED = "PEDIT_ID";
    public static final String ITENS_PEDIDOS_CODI_PRO = "PEDIT_CODI";
    public static final String ITENS_PEDIDOS_DESC_PROD = "PEDIT_DESC";
    public static final String ITENS_PEDIDOS_EMP = "PEDIT_EMP";
    public static final String ITENS_PEDIDOS_VLR_PRO = "PEDIT_VLR";
    public static final String ITENS_PEDIDOS_QTD_PRO = "PEDIT_QTD";
    public static final String ITENS_PEDIDOS_STATUS = "PEDIT_STATUS";
    public static final String ITENS_PEDIDOS_PESO = "PEDIT_PESO";
    public static final String ITENS_PEDIDOS_QTD_BONI = "PEDIT_BONI";
    public static final String ITENS_PEDIDOS_VL_CFLEX = "PEDIT_VL_CFLEX";
    public static final String ITENS_PEDIDOS_VL_ORIGINAL = "PEDIT_VL_ORIGINAL";

    /**
     * Items are keyed by (PEDIT_EMP, PEDIT_ID, PEDIT_CODI), so a product appears at most once per
     * order. A second row for product 'A10' in order 42 of company 1 violates the key, and such an
     * insert fails unless it replaces the existing row.
     */
    private static final String CRIA_TABELA_ITENS_PEDIDOS = "CREATE TABLE IF NOT EXISTS " + ITENS_PEDIDOS + "("
            + ITENS_PEDIDOS_EMP + " INTEGER,"
            + ITENS_PEDIDOS_ID_PED + " INTEGER,"
            + ITENS_PEDIDOS_CODI_PRO + " TEXT,"
            + ITENS_PEDIDOS_VLR_PRO + " REAL,"
            + ITENS_PEDIDOS_DESC_PROD + " REAL,"
            + ITENS_PEDIDOS_QTD_PRO + " REAL,"
            + ITENS_PEDIDOS_PESO + " REAL,"
            + ITENS_PEDIDOS_STATUS + " INTEGER,"
            + ITENS_PEDIDOS_QTD_BONI + " REAL, "
            + ITENS_PEDIDOS_VL_CFLEX + " REAL,"
            + ITENS_PEDIDOS_VL_ORIGINAL + " REAL, "
            + "PRIMARY KEY(" + ITENS_PEDIDOS_EMP + ", " + ITENS_PEDIDOS_ID_PED + ", " + ITENS_PEDIDOS_CODI_PRO + ")"
            + ");";

    public static final String FORMA_PAGAMENTO = "FORMA_PAGAMENTO";
    public static final String FPAG_EMP = "FPAG_EMP";
    public static final String FPAG_CODI = "FPAG_CODI";
    public static final String FPAG_DESC = "FPAG_DESC";
    public static final String FPAG_ACRES = "FPAG_ACRES";
    public static final String FPAG_DESCONTO = "FPAG_DESCONTO";
    public static final String FPAG_AVISTA = "FPAG_AVISTA";



    /**
     * Payment methods are keyed per company by (FPAG_EMP, FPAG_CODI). FPAG_AVISTA is TEXT, and
     * onUpgrade fills its NULLs with 'S'.
     */
    private static final String CRIA_TABELA_FORMA_PAGAMENTO = "CREATE TABLE IF NOT EXISTS " + FORMA_PAGAMENTO + "("
            + FPAG_EMP + " INTEGER,"
            + FPAG_CODI + " INTEGER,"
            + FPAG_DESC + " TEXT,"
            + FPAG_ACRES + " REAL,"
            + FPAG_DESCONTO + " REAL,"
            + FPAG_AVISTA + " TEXT, "
            + "PRIMARY KEY(" + FPAG_EMP + ", " + FPAG_CODI + ")"

            + ");";

    //DUPLICATA
    public static final String DUPLICATA = "DUPLICATA";
    public static final String DPC_EMP = "DPC_EMP";
    public static final String DPC_NUMERO = "DPC_NUM";
    public static final String DPC_SEQ = "DPC_SEQ";
    public static final String DPC_QTD = "DPC_QTD";
    public static final String DPC_CGCPF = "DPC_CGCPF";
    public static final String DPC_DATA_EMIS = "DPC_DATA_EMIS";
    public static final String DPC_DATA_VENC = "DPC_DATA_VENC";
    public static final String DPC_VALOR = "DPC_VLR";
    public static final String DPC_SALDO_DEV = "DPC_SALDO_DEV";

    /**
     * A DUPLICATA row is identified by company, number, DPC_SEQ and DPC_QTD together. Two rows
     * that differ only in DPC_QTD, such as (1, 500, 1, 3) and (1, 500, 1, 4), are both accepted.
     */
    private static final String CRIA_TABELA_DUPLICATA = "CREATE TABLE IF NOT EXISTS " + DUPLICATA + "("
            + DPC_EMP + " INTEGER,"
            + DPC_NUMERO + " INTEGER,"
            + DPC_SEQ + " INTEGER,"
            + DPC_QTD + " INTEGER,"
            + DPC_CGCPF + " TEXT,"
            + DPC_DATA_EMIS + " TEXT,"
            + DPC_DATA_VENC + " TEXT,"
            + DPC_VALOR + " REAL,"
            + DPC_SALDO_DEV + " REAL,"
            + "PRIMARY KEY(" + DPC_EMP + ", " + DPC_NUMERO + ", " + DPC_SEQ + ", " + DPC_QTD + ")"
            + ");";

    //GRADE PRODUTO
    public static final String GRADE_PRODUTO = "GRADE_PRODUTO";
    public static final String GPROD_EMP = "GPROD_EMP";
    public static final String GPROD_NUM = "GPROD_NUM";
    public static final String GPROD_CODPROD = "GPROD_CODPROD";
    public static final String GPROD_VALOR = "GPROD_VALOR";
    public static final String GPROD_VALORBASE = "GPROD_VALORBASE";
    public static final String GPROD_PERMITEDESC = "GPROD_PERMITEDESCONTO";


    /**
     * The key is company, grade number and product code, so the same product can carry a different
     * GPROD_VALOR under each grade number, such as one value under grade 1 and another under grade
     * 2 for product 'A10'.
     */
    private static final String CRIA_TABELA_GRADE_PRODUTO = "CREATE TABLE IF NOT EXISTS " + GRADE_PRODUTO + "("
            + GPROD_EMP + " INTEGER,"
            + GPROD_NUM + " INTEGER,"
            + GPROD_CODPROD + " TEXT,"
            + GPROD_VALOR + " REAL,"
            + GPROD_VALORBASE + " REAL,"
            + GPROD_PERMITEDESC + " TEXT, "
            + "PRIMARY KEY(" + GPROD_EMP + ", " + GPROD_NUM + ", " + GPROD_CODPROD + ")"

            + ");";

    //VISITA
    public static final String VISITA = "VISITA";
    public static final String VISITA_FILIAL = "VISITA_FILIAL";
    public static final String VISITA_VEND = "VISITA_VEND";
    public static final String VISITA_CLI = "VISITA_CLI";
    public static final String VISITA_PED = "VISITA_PED";
    public static final String VISITA_DATA = "VISITA_DATA";
    public static final String VISITA_HORA = "VISITA_HORA";
    public static final String VISITA_LATITUDE = "VISITA_LATITUDE";
    public static final String VISITA_LONGITUDE = "VISITA_LONGITUDE";
    public static final String VISITA_OBS = "VISITA_OBS";

    /**
     * VISITA declares no primary key, so SQLite accepts duplicate rows and identifies each one
     * only by its hidden rowid. Inserting the same visit twice keeps two rows. Latitude and
     * longitude are TEXT, as in PEDIDOS.
     */
    private static final String CRIA_TABELA_VISITA = "CREATE TABLE IF NOT EXISTS " + VISITA + "("
            + VISITA_FILIAL + " INTEGER,"
            + VISITA_VEND + " INTEGER,"
            + VISITA_CLI + " TEXT,"
            + VISITA_PED + " INTEGER,"
            + VISITA_DATA + " TEXT,"
            + VISITA_HORA + " TEXT,"
            + VISITA_LATITUDE + " TEXT,"
            + VISITA_LONGITUDE + " TEXT,"
            + VISITA_OBS + " TEXT"
            + ");";

    //MENSAGENS ENTRE DEVICE
    public static final String MENSAGENS = "MENSAGENS";
    public static final String MSG_EMP_REMET = "MSG_EMP_REMET";
    public static final String MSG_USU_REMET = "MSG_USU_REMET";
    public static final String MSG_EMP_DEST = "MSG_EMP_DEST";
    public static final String MSG_USU_DEST = "MSG_USU_DEST";
    public static final String MSG_CODIGO = "MSG_CODIGO";
    public static final String MSG_DATA = "MSG_DATA";
    public static final String MSG_STATUS = "MSG_STATUS";
    public static final String MSG_MENSAGEM = "MSG_MENSAGEM";

    /**
     * Messages are keyed by sending company and user, receiving company and user, and MSG_CODIGO.
     * A code therefore only needs to be unique within one sender and recipient pair.
     */
    private static final String CRIA_TABELA_MENSAGENS = "CREATE TABLE IF NOT EXISTS " + MENSAGENS + "("
            + MSG_EMP_REMET + " INTEGER,"
            + MSG_USU_REMET + " INTEGER,"
            + MSG_EMP_DEST + " INTEGER,"
            + MSG_USU_DEST + " INTEGER,"
            + MSG_CODIGO + " INTEGER,"
            + MSG_DATA + " TEXT,"
            + MSG_STATUS + " INTEGER,"
            + MSG_MENSAGEM + " TEXT,"
            + "PRIMARY KEY(" + MSG_EMP_REMET + ", " + MSG_USU_REMET + ", " + MSG_EMP_DEST + ", " + MSG_USU_DEST + ", " + MSG_CODIGO + ")"
            + ");";

    // RELATORIO DE PRODUTOS
    public static final String RELPRODUTO = "RELPRODUTO";
    public static final String REL_PROD_EMP = "REL_PROD_EMP";
    public static final String REL_PROD_VEND = "REL_PROD_VEND";
    public static final String REL_PROD_NF = "REL_PROD_NF";
    public static final String REL_PROD_PROD = "REL_PROD_PROD";
    public static final String REL_PROD_DESCPROD = "REL_PROD_DESCPROD";
    public static final String REL_PROD_QTD = "REL_PROD_QTD";
    public static final String REL_PROD_VALOR = "REL_PROD_VALOR";
    public static final String REL_PROD_DESP = "REL_PROD_DESP";
    public static final String REL_PROD_FRET = "REL_PROD_FRET";
    public static final String REL_PROD_SEG = "REL_PROD_SEG";
    public static final String REL_PROD_IPI = "REL_PROD_IPI";
    public static final String REL_PROD_DATA = "REL_PROD_DATA";
    public static final String REL_PROD_ICMSST = "REL_PROD_ICMSST";
    public static final String REL_PROD_TIPO = "REL_PROD_TIPO";

    /**
     * Rows are keyed by company, seller, invoice number and product, so one invoice holds each
     * product once per seller.
     */
    private static final String CRIA_TABELA_RELPRODUTO = "CREATE TABLE IF NOT EXISTS " + RELPRODUTO + "("
            + REL_PROD_EMP + " INTEGER,"
            + REL_PROD_VEND + " INTEGER,"
            + REL_PROD_NF + " INTEGER,"
            + REL_PROD_PROD + " TEXT,"
            + REL_PROD_DESCPROD + " TEXT,"
            + REL_PROD_QTD + " INTEGER,"
            + REL_PROD_VALOR + " REAL,"
            + REL_PROD_DESP + " REAL,"
            + REL_PROD_FRET + " REAL,"
            + REL_PROD_SEG + " REAL,"
            + REL_PROD_IPI + " REAL,"
            + REL_PROD_DATA + " TEXT,"
            + REL_PROD_ICMSST + " REAL,"
            + REL_PROD_TIPO + " TEXT,"
            + "PRIMARY KEY(" + REL_PROD_EMP + ", " + REL_PROD_VEND + ", " + REL_PROD_NF + ", " + REL_PROD_PROD + ")"
            + ");";

    // RELATORIO DE CLIENTE
    public static final String RELCLIENTE = "RELCLIENTE";
    public static final String REL_CLI_EMP = "REL_CLI_EMP";
    public static final String REL_CLI_DATA = "REL_CLI_DATA";
    public static final String REL_CLI_CLI = "REL_CLI_CLI";
    public static final String REL_CLI_NOMECLI = "REL_CLI_NOMECLI";
    public static final String REL_CLI_NF = "REL_CLI_NF";
    public static final String REL_CLI_FPAG = "REL_CLI_FPAG";
    public static final String REL_CLI_TOTNF = "REL_CLI_TOTNF";
    public static final String REL_CLI_VEND = "REL_CLI_VEND";
    public static final String REL_CLI_PROD = "REL_CLI_PROD";
    public static final String REL_CLI_DESCPROD = "REL_CLI_DESCPROD";
    public static final String REL_CLI_VLUNI = "REL_CLI_VLUNI";
    public static final String REL_CLI_QTD = "REL_CLI_QTD";
    public static final String REL_CLI_VALOR = "REL_CLI_VALOR";

    /**
     * The key is company, seller, invoice and product. REL_CLI_CLI and REL_CLI_DATA are not part
     * of it, so two rows for the same invoice and product that differ only in client or date
     * conflict.
     */
    private static final String CRIA_TABELA_RELCLIENTE = "CREATE TABLE IF NOT EXISTS " + RELCLIENTE + "("
            + REL_CLI_EMP + " INTEGER,"
            + REL_CLI_DATA + " TEXT,"
            + REL_CLI_CLI + " TEXT,"
            + REL_CLI_NOMECLI + " TEXT,"
            + REL_CLI_NF + " INTEGER,"
            + REL_CLI_FPAG + " TEXT,"
            + REL_CLI_TOTNF + " REAL,"
            + REL_CLI_VEND + " INTEGER,"
            + REL_CLI_PROD + " TEXT,"
            + REL_CLI_DESCPROD + " TEXT,"
            + REL_CLI_VLUNI + " REAL,"
            + REL_CLI_QTD + " INTEGER,"
            + REL_CLI_VALOR + " REAL,"
            + "PRIMARY KEY(" + REL_CLI_EMP + ", " + REL_CLI_VEND + ", " + REL_CLI_NF + ", " + REL_CLI_PROD + ")"
            + ");";

    //TABELA BONIFICACAO
    public static final String BONIFICACAO = "BONIFICACAO";
    public static final String BONIF_PROD_EMP = "BONIF_PROD_EMP";
    public static final String BONIF_PROD_PROD = "BONIF_PROD_PROD";
    public static final String BONIF_PROD_QTDMAX = "BONIF_PROD_QTDMAX";
    public static final String BONIF_PROD_QTDBONIF = "BONIF_PROD_QTDBONIF";

    /**
     * BONIF_PROD_QTDMAX is part of the key, so one product can have several BONIFICACAO rows with
     * different thresholds. For example, QTDMAX 10 and 20 for product 'A10' of company 1 can each
     * have its own BONIF_PROD_QTDBONIF. The REAL key column compares numerically, so 10 and 10.0
     * are the same key.
     */
    private static final String CRIA_TABELA_BONIFICACAO = "CREATE TABLE IF NOT EXISTS " + BONIFICACAO + "("
            + BONIF_PROD_EMP + " INTEGER,"
            + BONIF_PROD_PROD + " TEXT,"
            + BONIF_PROD_QTDMAX + " REAL,"
            + BONIF_PROD_QTDBONIF + " REAL,"
            + "PRIMARY KEY(" + BONIF_PROD_EMP + ", " + BONIF_PROD_PROD + ", " + BONIF_PROD_QTDMAX + ")"
            + ");";

    //TABELA DE CONSIGNAÇÃO
    public static final String CONSIGNACAO = "CONSIGNACAO";
    public static final String CONSIGNACAO_EMP = "CONSIGNACAO_EMP";
    public static final String CONSIGNACAO_CPF = "CONSIGNACAO_CPF";
    public static final String CONSIGNACAO_CODIGO = "CONSIGNACAO_CODIGO";
    public static final String CONSIGNACAO_QTDD = "CONSIGNACAO_QTDD";


    /**
     * There is one row per company, client and product code, with its quantity in
     * CONSIGNACAO_QTDD.
     */
    private static final String CRIA_TABELA_CONSIGNACAO = "CREATE TABLE IF NOT EXISTS " + CONSIGNACAO + "("
            + CONSIGNACAO_EMP + " INTEGER,"
            + CONSIGNACAO_CPF + " TEXT,"
            + CONSIGNACAO_CODIGO + " TEXT,"
            + CONSIGNACAO_QTDD + " REAL,"
            + "PRIMARY KEY(" + CONSIGNACAO_EMP + ", " + CONSIGNACAO_CPF + ", " + CONSIGNACAO_CODIGO + ")"
            + ");";

    //TABELA ITENS_CONSIGNACAO
    public static final String ITENS_CONSIGNACAO = "ITENS_CONSIGNACAO";
    public static final String ITENS_CONSIGNACAO_EMP = "ITENS_CONSIGNACAO_EMP";
    public static final String ITENS_CONSIGNACAO_CPF = "ITENS_CONSIGNACAO_CPF";
    public static final String ITENS_CONSIGNACAO_CODIGO = "ITENS_CONSIGNACAO_CODIGO";
    public static final String ITENS_CONSIGNACAO_QTDDESTOQ = "ITENS_CONSIGNACAO_QTDDESTOQ";
    public static final String ITENS_CONSIGNACAO_QTDDCONT = "ITENS_CONSIGNACAO_QTDDCONT";
    public static final String ITENS_CONSIGNACAO_QTDDREST = "ITENS_CONSIGNACAO_QTDDREST";

    /**
     * This table uses the same three-column key as CONSIGNACAO and holds three REAL quantities for
     * each company, client and product code.
     */
    private static final String CRIA_TABELA_ITENS_CONSIGNACAO = "CREATE TABLE IF NOT EXISTS " + ITENS_CONSIGNACAO + "("
            + ITENS_CONSIGNACAO_EMP + " INTEGER,"
            + ITENS_CONSIGNACAO_CPF + " TEXT,"
            + ITENS_CONSIGNACAO_CODIGO + " TEXT,"
            + ITENS_CONSIGNACAO_QTDDESTOQ + " REAL,"
            + ITENS_CONSIGNACAO_QTDDCONT + " REAL,"
            + ITENS_CONSIGNACAO_QTDDREST + " REAL,"
            + "PRIMARY KEY(" + ITENS_CONSIGNACAO_EMP + ", " + ITENS_CONSIGNACAO_CPF + ", " + ITENS_CONSIGNACAO_CODIGO + ")"
            + ");";

    //TABELA FORMA_PAGAMENTO_MAX
    public static final String FORMA_PAGAMENTO_MAX = "FORMA_PAGAMENTO_MAX";
    public static final String FILIAL_PAG_MAX = "FILIAL_PAG_MAX";
    public static final String FORMA_PAG_MAX = "FORMA_PAG_MAX";
    public static final String VLMIN_PAG_MAX = "VLMIN_PAG_MAX";
    public static final String VLMAX_PAG_MAX = "VLMAX_PAG_MAX";

    /**
     * FORMA_PAGAMENTO_MAX has no primary key. The schema does not prevent two rows for the same
     * company and payment method, or a VLMIN_PAG_MAX greater than VLMAX_PAG_MAX.
     */
    private static final String CRIA_TABELA_FORMA_PAGAMENTO_MAX = "CREATE TABLE IF NOT EXISTS " + FORMA_PAGAMENTO_MAX + "("
            + FILIAL_PAG_MAX + " INTEGER,"
            + FORMA_PAG_MAX + " INTEGER,"
            + VLMIN_PAG_MAX + " REAL,"
            + VLMAX_PAG_MAX + " REAL"
            + ");";

    //TABELA FORMA_PAGAMENTO_CLIENTE
    public static final String FORMA_PAGAMENTO_CLIENTE = "FORMA_PAGAMENTO_CLI";
    public static final String FILIAL_PAG_CLI = "FILIAL_PAG_CLI";
    public static final String FORMA_PAG_CLI = "FORMA_PAG_CLI";

    /**
     * This table has no primary key, so the same company, client and payment method can appear
     * more than once. Its client column takes its name from CLIENTE_PAG_CLI.
     */
    private static final String CRIA_TABELA_FORMA_PAGAMENTO_CLI = "CREATE TABLE IF NOT EXISTS " + FORMA_PAGAMENTO_CLIENTE + "("
            + FILIAL_PAG_CLI + " INTEGER,"
            + CLIENTE_PAG_CLI + " TEXT,"
            + FORMA_PAG_CLI + " INTEGER"
            + ");";

    public static final String GRADE_QUANTIDADE = "GRADE_QUANTIDADE";
    public static final String GRADE_QUANTIDADE_EMP = "GRADE_QUANTIDADE_EMP";
    public static final String GRADE_QUANTIDADE_PROD = "GRADE_QUANTIDADE_PROD";
    public static final String GRADE_QUANTIDADE_QTDINI = "GRADE_QUANTIDADE_QTDINI";
    public static final String GRADE_QUANTIDADE_QTDFIM = "GRADE_QUANTIDADE_QTDFIM";
    public static final String GRADE_QUANTIDADE_VALOR = "GRADE_QUANTIDADE_VALOR";

    /**
     * Each row holds a band per company and product, from GRADE_QUANTIDADE_QTDINI to
     * GRADE_QUANTIDADE_QTDFIM, with a GRADE_QUANTIDADE_VALOR. With no key, overlapping or
     * duplicate bands are stored as given. onUpgrade has no direct step for this table; it comes
     * from the final onCreate call.
     */
    private static final String CRIA_TABELA_GRADE_QUANTIDADE = "CREATE TABLE IF NOT EXISTS " + GRADE_QUANTIDADE + "("
            + GRADE_QUANTIDADE_EMP + " INTEGER,"
            + GRADE_QUANTIDADE_PROD + " TEXT,"
            + GRADE_QUANTIDADE_QTDINI + " REAL,"
            + GRADE_QUANTIDADE_QTDFIM + " REAL,"
            + GRADE_QUANTIDADE_VALOR + " REAL"
            + ");";

    public static final String CFOP_GRUPO = "CFOP_GRUPO";
    public static final String CFOP_GRUPO_EMPRESA = "CFOP_GRUPO_EMP";
    public static final String CFOP_GRUPO_CFO = "CFOP_GRUPO_CFO";
    public static final String CFOP_GRUPO_GRUPO = "CFOP_GRUPO_GRUPO";
    public static final String CFOP_GRUPO_OBJETIVO = "CFOP_GRUPO_OBJ";
    public static final String CFOP_GRUPO_BASE = "CFOP_GRUPO_BASE";
    public static final String CFOP_GRUPO_ALIQUOTA = "CFOP_GRUPO_ALIQ";

    /**
     * The key is company, CFOP code, group and CFOP_GRUPO_OBJ, so the same CFOP and group can hold
     * a separate CFOP_GRUPO_BASE and CFOP_GRUPO_ALIQ pair for each CFOP_GRUPO_OBJ value.
     */
    private static final String CRIA_TABELA_CFOP_GRUPO = "CREATE TABLE IF NOT EXISTS " + CFOP_GRUPO + "("
                + CFOP_GRUPO_EMPRESA + " INTEGER,"
                + CFOP_GRUPO_CFO + " TEXT,"
                + CFOP_GRUPO_GRUPO + " TEXT,"
                + CFOP_GRUPO_OBJETIVO + " INTEGER,"
                + CFOP_GRUPO_BASE + " REAL,"
                + CFOP_GRUPO_ALIQUOTA + " REAL,"
                + "PRIMARY KEY(" + CFOP_GRUPO_EMPRESA + ", " + CFOP_GRUPO_CFO + ", " + CFOP_GRUPO_GRUPO + ", " + CFOP_GRUPO_OBJETIVO + ")"
            + ");";

    public static final String CFOP_UF = "CFOP_UF";
    public static final String CFOP_UF_EMPRESA = "CFOP_UF_EMP";
    public static final String CFOP_UF_CFO = "CFOP_UF_CFO";
    public static final String CFOP_UF_UF = "CFOP_UF_UF";

    public static final String CFOP_PRODUTO = "CFOP_PRODUTO";
    public static final String CFOP_PRODUTO_EMPRESA = "CFOP_PRODUTO_EMPRESA";
    public static final String CFOP_PRODUTO_CFO = "CFOP_PRODUTO_CFO";
    public static final String CFOP_PRODUTO_CODIGO = "CFOP_PRODUTO_CODI";
    public static final String CFOP_PRODUTO_BASE = "CFOP_PRODUTO_BASE";
    public static final String CFOP_PRODUTO_ALIQUOTA = "CFOP_PRODUTO_ALIQ";

    /**
     * The table holds only its three key columns, so a row either exists or does not for a given
     * company, CFOP code and UF. Inserting a triple that already exists conflicts.
     */
    private static final String CRIA_TABELA_CFOP_UF = "CREATE TABLE IF NOT EXISTS " + CFOP_UF + "("
                + CFOP_UF_EMPRESA + " INTEGER,"
                + CFOP_UF_CFO + " TEXT,"
                + CFOP_UF_UF + " TEXT,"
                + "PRIMARY KEY(" + CFOP_UF_EMPRESA + ", " + CFOP_UF_CFO + ", " + CFOP_UF_UF + ")"
            + ");";

    /**
     * There is one CFOP_PRODUTO_BASE and CFOP_PRODUTO_ALIQ pair per company, CFOP code and product
     * code.
     */
    private static final String CRIA_TABELA_CFOP_PRODUTO = "CREATE TABLE IF NOT EXISTS " + CFOP_PRODUTO + "("
                + CFOP_PRODUTO_EMPRESA + " INTEGER,"
                + CFOP_PRODUTO_CFO + " TEXT,"
                + CFOP_PRODUTO_CODIGO + " TEXT,"
                + CFOP_PRODUTO_BASE + " REAL,"
                + CFOP_PRODUTO_ALIQUOTA + " REAL,"
                    + "PRIMARY KEY(" + CFOP_PRODUTO_EMPRESA + ", " + CFOP_PRODUTO_CFO + ", " + CFOP_PRODUTO_CODIGO + ")"
             + ");";

    public static final String UNID_MED = "UNID_MED";
    public static final String UNMED_CODIGO = "UNMED_CODI";
    public static final String UNMED_NOME = "UNMED_NOME";
    public static final String UNMED_CALCFAT = "UNMED_CALCFAT";

    /**
     * UNMED_CODI is the only key column and is declared INTEGER. SQLite therefore uses it as the
     * rowid, just as with an INTEGER PRIMARY KEY column constraint, even though the key is written
     * as a table constraint.
     */
    private static final String CRIA_TABELA_UNMED = "CREATE TABLE IF NOT EXISTS " + UNID_MED + "("
            + UNMED_CODIGO + " INTEGER,"
            + UNMED_NOME + " TEXT,"
            + UNMED_CALCFAT + " TEXT,"
            + "PRIMARY KEY(" + UNMED_CODIGO + ")"
            + ");";

    public static final String UNID_MED_FATOR = "UNID_MED_FAT";
    public static final String UNMED_FAT_EMPRESA  = "UNMED_FAT_EMP";
    public static final String UNMED_FAT_CODIGO  = "UNMED_FAT_CODI";
    public static final String UNMED_FAT_UNMEDIDA  = "UNMED_FAT_UNMED";
    public static final String UNMED_FAT_QTDD  = "UNMED_FAT_QTDD";
    public static final String UNMED_FAT_UNMEDFATOR  = "UNMED_FAT_UNMEDFATOR";
    public static final String UNMED_FAT_SEQUENCIA  = "UNMED_FAT_SEQ";

    /**
     * Rows are keyed by company, product code and unit. UNMED_FAT_SEQ is outside the key, so two
     * rows for the same product and unit cannot differ by sequence alone.
     */
    private static final String CRIA_TABELA_UNMED_FATOR = "CREATE TABLE IF NOT EXISTS " + UNID_MED_FATOR + "("
            + UNMED_FAT_EMPRESA + " INTEGER,"
            + UNMED_FAT_CODIGO + " TEXT,"
            + UNMED_FAT_UNMEDIDA + " INTEGER,"
            + UNMED_FAT_QTDD + " REAL,"
            + UNMED_FAT_UNMEDFATOR + " INTEGER,"
            + UNMED_FAT_SEQUENCIA + " INTEGER,"
            + "PRIMARY KEY(" + UNMED_FAT_EMPRESA + ", " + UNMED_FAT_CODIGO + ", " + UNMED_FAT_UNMEDIDA + ")"
            + ");";

    public static final String FATOR_PEDIDO = "FATOR_PED";
    public static final String FATOR_PED_EMPRESA  = "FATOR_PED_EMP";
    public static final String FATOR_PED_PEDIDO  = "FATOR_PED_PED";
    public static final String FATOR_PED_PRODUTO  = "FATOR_PED_PROD";
    public static final String FATOR_PED_UNIDADE  = "FATOR_PED_UNID";
    public static final String FATOR_PED_QUANTIDADE  = "FATOR_PED_QTDD";
    public static final String FATOR_PED_SEQUENCIA  = "FATOR_PED_SEQ";

    /**
     * The key is company, order, product and unit, so an order can hold one FATOR_PED_QTDD for
     * each unit of the same product. FATOR_PED_SEQ is outside the key.
     */
    private static final String CRIA_TABELA_FATOR_PEDIDO = "CREATE TABLE IF NOT EXISTS " + FATOR_PEDIDO + "("
            + FATOR_PED_EMPRESA + " INTEGER,"
            + FATOR_PED_PEDIDO + " INTEGER,"
            + FATOR_PED_PRODUTO + " TEXT,"
            + FATOR_PED_UNIDADE + " INTEGER,"
            + FATOR_PED_QUANTIDADE + " REAL,"
            + FATOR_PED_SEQUENCIA + " INTEGER,"
            + "PRIMARY KEY(" + FATOR_PED_EMPRESA + ", " + FATOR_PED_PEDIDO + ", " + FATOR_PED_PRODUTO + ", " + FATOR_PED_UNIDADE + ")"
            + ");";

    public static final String LIMITE_MIN = "LIMITE_MIN";
    public static final String LIMITE_MIN_EMPRESA  = "LIMITE_MIN_EMP";
    public static final String LIMITE_MIN_VALOR  = "LIMITE_MIN_VL";

    /**
     * There is no key, so more than one minimum can be stored for a company; which one a reader
     * gets depends on its query.
     */
    private static final String CRIA_TABELA_LIMITE_MIN = "CREATE TABLE IF NOT EXISTS " + LIMITE_MIN + "("
            + LIMITE_MIN_EMPRESA + " INTEGER,"
            + LIMITE_MIN_VALOR + " REAL"
            + ");";

    /**
     * The SQL table name is META_VENDEDOR, not META_VEND.
     */
    public static final String META_VEND = "META_VENDEDOR";
    public static final String META_VEND_EMPRESA  = "META_VEND_EMPRESA";
    public static final String META_VEND_VENDEDOR  = "META_VEND_VENDEDOR";
    public static final String META_VEND_VENDA  = "META_VEND_VENDA";
    public static final String META_VEND_DATA  = "META_VEND_DATA";
    public static final String META_VEND_META  = "META_VEND_META";

    /**
     * Rows are keyed by company, seller and META_VEND_DATA. The date is TEXT, so two different
     * spellings of the same date make two different keys.
     */
    private static final String CRIA_TABELA_META_VENDEDOR = "CREATE TABLE IF NOT EXISTS " + META_VEND + "("
            + META_VEND_EMPRESA + " INTEGER,"
            + META_VEND_VENDEDOR + " INTEGER,"
            + META_VEND_VENDA + " REAL,"
            + META_VEND_DATA + " TEXT,"
            + META_VEND_META + " REAL,"
            + "PRIMARY KEY(" + META_VEND_EMPRESA + ", " + META_VEND_VENDEDOR + ", " + META_VEND_DATA + ")"
            + ");";

    public static final String TIPO_PEDIDO = "TP_PED";
    public static final String TIPO_PEDIDO_CODIGO  = "CODIGO_TPPED";
    public static final String TIPO_PEDIDO_DESCRICAO  = "DESCRICAO_TPPED";

    /**
     * CODIGO_TPPED is the rowid, so codes are integers, and an insert without a code gets the next
     * free value.
     */
    private static final String CRIA_TABELA_TIPO_PEDIDO = "CREATE TABLE IF NOT EXISTS " + TIPO_PEDIDO + "("
            + TIPO_PEDIDO_CODIGO + " INTEGER PRIMARY KEY,"
            + TIPO_PEDIDO_DESCRICAO + " TEXT"
            + ");";

    public static final String CIDADE_FRETE = "CIDADE_FRETE";
    public static final String VALOR_FRETE = "VALOR_FRETE";
    public static final String CID_FRETE_CODIGO = "CID_FRETE_CODIGO";
    public static final String CID_FRETE_COD_UF = "CID_FRETE_COD_UF";
    public static final String CID_FRETE_NOME = "CID_FRETE_NOME";
    public static final String CID_FRETE_VALOR_FRETE = "CID_FRETE_VALOR_FRETE";

    /**
     * City rows are keyed by the TEXT column CID_FRETE_CODIGO, so '0123' and '123' are distinct
     * cities.
     */
    private static final String CRIA_TABELA_CIDADE_FRETE = "CREATE TABLE IF NOT EXISTS " + CIDADE_FRETE + "("
            + CID_FRETE_CODIGO + " TEXT PRIMARY KEY,"
            + CID_FRETE_NOME + " TEXT,"
            + CID_FRETE_COD_UF + " REAL,"
            + CID_FRETE_VALOR_FRETE + " TEXT"
            + ")";

    public static final String SEGMENTO = "SEGMENTO";
    public static final String SEGMENTO_CODIGO = "SEGMENTO_CODIGO";
    public static final String SEGMENTO_DESCRICAO = "SEGMENTO_DESCRICAO";

    /**
     * SEGMENTO_CODIGO is the rowid, as with TP_PED.
     */
    private static final String CRIA_TABELA_SEGMENTO = "CREATE TABLE IF NOT EXISTS " + SEGMENTO + "("
            + SEGMENTO_CODIGO + " INTEGER PRIMARY KEY,"
            + SEGMENTO_DESCRICAO + " TEXT"
            + ")";

    public static final String ACRES_SEGMENTO = "ACRESSEGMENTO";
    public static final String ACRES_SEGMENTO_EMPRESA = "ACRES_SEGMENTO_EMPRESA";
    public static final String ACRES_SEGMENTO_CODIGO = "ACRES_SEGMENTO_CODIGO";
    public static final String ACRES_SEGMENTO_PERC = "ACRES_SEGMENTO_PERC";

    /**
     * The SQL name is ACRESSEGMENTO, without the underscore in the constant's name. There is one
     * ACRES_SEGMENTO_PERC per company and segment code.
     */
    private static final String CRIA_TABELA_ACRES_SEGMENTO = "CREATE TABLE IF NOT EXISTS " + ACRES_SEGMENTO + "("
                    + ACRES_SEGMENTO_EMPRESA + " INTEGER,"
                    + ACRES_SEGMENTO_CODIGO + " INTEGER,"
                    + ACRES_SEGMENTO_PERC + " REAL,"
                    + "PRIMARY KEY(" + ACRES_SEGMENTO_EMPRESA + ", " + ACRES_SEGMENTO_CODIGO + ")"
                    + ");";

    /**
     * Binds the helper to this Context's database file NOME_BD at VERSAO_BD, with the default
     * cursor factory, by passing null.
     */
    public GerenciadorBanco(Context context) {
        super(context, NOME_BD, null, VERSAO_BD);
    }

    /**
     * Casts the listener to Context, so the listener must be an object that is both, such as an
     * activity implementing View.OnLongClickListener. Any other listener makes the cast throw
     * ClassCastException before the helper is built.
     */
    public GerenciadorBanco(View.OnLongClickListener listener) {
        super((Context) listener, NOME_BD, null, VERSAO_BD);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside a transaction and records VERSAO_BD only after it
        // returns. If one CREATE fails, the whole set rolls back and the next open tries again.
        // Each statement is CREATE TABLE IF NOT EXISTS, which lets onUpgrade call this method on a
        // populated database without touching existing tables.
        db.execSQL(CRIA_TABELA_EMPRESA);
        db.execSQL(CRIA_TABELA_CLIENTE);
        db.execSQL(CRIA_TABELA_VENDEDOR);
        db.execSQL(CRIA_TABELA_PRODUTOS);
        db.execSQL(CRIA_TABELA_PEDIDOS);
        db.execSQL(CRIA_TABELA_ITENS_PEDIDOS);
        db.execSQL(CRIA_TABELA_FORMA_PAGAMENTO);
        db.execSQL(CRIA_TABELA_DUPLICATA);
        db.execSQL(CRIA_TABELA_GRADE_PRODUTO);
        db.execSQL(CRIA_TABELA_VISITA);
        db.execSQL(CRIA_TABELA_MENSAGENS);
        db.execSQL(CRIA_TABELA_RELPRODUTO);
        db.execSQL(CRIA_TABELA_RELCLIENTE);
        db.execSQL(CRIA_TABELA_BONIFICACAO);
        db.execSQL(CRIA_TABELA_CONSIGNACAO);
        db.execSQL(CRIA_TABELA_ITENS_CONSIGNACAO);
        db.execSQL(CRIA_TABELA_FORMA_PAGAMENTO_MAX);
        db.execSQL(CRIA_TABELA_FORMA_PAGAMENTO_CLI);
        db.execSQL(CRIA_TABELA_GRADE_QUANTIDADE);
        db.execSQL(CRIA_TABELA_ICMSST);
        db.execSQL(CRIA_TABELA_CFOP_GRUPO);
        db.execSQL(CRIA_TABELA_CFOP_UF);
        db.execSQL(CRIA_TABELA_CFOP_PRODUTO);
        db.execSQL(CRIA_TABELA_UNMED);
        db.execSQL(CRIA_TABELA_UNMED_FATOR);
        db.execSQL(CRIA_TABELA_FATOR_PEDIDO);
        db.execSQL(CRIA_TABELA_LIMITE_MIN);
        db.execSQL(CRIA_TABELA_META_VENDEDOR);
        db.execSQL(CRIA_TABELA_TIPO_PEDIDO);
        db.execSQL(CRIA_TABELA_CIDADE_FRETE);
        db.execSQL(CRIA_TABELA_SEGMENTO);
        db.execSQL(CRIA_TABELA_ACRES_SEGMENTO);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);

        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    /**
     * SQLiteOpenHelper runs this method and its own version update in one transaction. The fixed
     * order of steps keeps each data rewrite after the ADD COLUMN it needs: ALTERA_TABELA_PEDIDOS9
     * before PEDIDOS13 and PEDIDOS14, and FORMA_PAGAMENTO3 before FORMA_PAGAMENTO4.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersao, int newVersao) {
        // True when the database is older than newVersao. Every step below then runs in turn,
        // however far behind oldVersao is.
        if (newVersao > oldVersao) {
            // Cada alteração é tentada isoladamente; falhas (ex.: coluna já existente) são ignoradas
            try {
                // The catch blocks are empty, so a statement that fails for any reason, not only
                // because of a duplicate column, leaves no trace, and the upgrade still records
                // the new version.
                db.execSQL(ALTERA_TABELA_PRODUTOS);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_PRODUTOS_2);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_PRODUTOS_3);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_PRODUTOS_4);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_PRODUTOS_5);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_PRODUTOS_6);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_PRODUTOS_7);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_PRODUTOS_8);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_PRODUTOS_9);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_PRODUTOS_10);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_PRODUTOS_11);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_PRODUTOS_12);
            } catch (Exception e) {}
            // Only PEDIT_PESO is added at this point. PEDIT_BONI, PEDIT_VL_CFLEX and
            // PEDIT_VL_ORIGINAL follow after the BONIFICACAO table is created.
            try {
                db.execSQL(ALTERA_TABELA_ITENS_PEDIDOS);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_CLIENTE);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_CLIENTE2);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_CLIENTE3);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_CLIENTE4);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_CLIENTE5);
            } catch (Exception e) {}
            // Pads every stored CLI_CPF. PED_CLI gets the same '%014d' padding later in this
            // method, so a client key and an order's client value that held the same digits still
            // match afterwards.
            try {
                db.execSQL(ALTERA_TABELA_CLIENTE6);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_CLIENTE7);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_CLIENTE8);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_CLIENTE9);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_CLIENTE10);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_VENDEDOR);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_VENDEDOR_2);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_VENDEDOR_3);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_VENDEDOR_4);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_PEDIDOS);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_PEDIDOS2);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_PEDIDOS3);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_PEDIDOS4);
            } catch (Exception e) {}
            // Adds PED_ACOMP, PED_LATITUDE and PED_LONGITUDE, then PED_ENVIA_EMAIL, PED_TIPO_VENDA
            // and PED_ACERTO, each NULL in existing orders.
            try {
                db.execSQL(ALTERA_TABELA_PEDIDOS5);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_PEDIDOS6);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_PEDIDOS7);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_PEDIDOS8);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_PEDIDOS9);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_PEDIDOS10);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_PEDIDOS11);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_PEDIDOS12);
            } catch (Exception e) {}
            // Both rewrites need PED_TIPO_VENDA, which is added a few steps earlier. If that
            // column were absent, both would fail silently and the old text values would stay.
            try {
                db.execSQL(ALTERA_TABELA_PEDIDOS13);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_PEDIDOS14);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_PEDIDOS15);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_PEDIDOS16);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_PEDIDOS17);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_RELPRODUTO);
            } catch (Exception e) {}
            // CREATE TABLE IF NOT EXISTS does not fail on an existing table, so for these steps
            // the try matters only for other errors. A table created here already has every column
            // of its CRIA_ string.
            try {
                db.execSQL(CRIA_TABELA_CONSIGNACAO);
            } catch (Exception e) {}
            try {
                db.execSQL(CRIA_TABELA_RELCLIENTE);
            } catch (Exception e) {}
            try {
                db.execSQL(CRIA_TABELA_ITENS_CONSIGNACAO);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_RELPRODUTO2);
            } catch (Exception e) {}
            try {
                db.execSQL(CRIA_TABELA_BONIFICACAO);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_ITENS_PEDIDOS2);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_ITENS_PEDIDOS3);
            } catch (Exception e) {}
            // Adding PEDIT_VL_ORIGINAL and filling it share one try, so the fill runs only when
            // the add succeeds. PEDIT_VLR is copied into PEDIT_VL_ORIGINAL once, and on later
            // upgrades the failed add skips the copy, which keeps the stored values.
            try {
                db.execSQL(ALTERA_TABELA_ITENS_PEDIDOS4);
                db.execSQL(ATUALIZA_CAMPO_ITENS_PEDIDOS_VL_ORIGINAL);
            } catch (Exception e) {}
            try {
                db.execSQL(CRIA_TABELA_VISITA);
            } catch (Exception e) {}
            try {
                db.execSQL(CRIA_TABELA_FORMA_PAGAMENTO_MAX);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_DUPLICATA);
            } catch (Exception e) {}
            try {
                db.execSQL(CRIA_TABELA_FORMA_PAGAMENTO_CLI);
            } catch (Exception e) {}
            // Each EMPRESA column gets its own statement and try, so an existing EMP_END does not
            // stop EMP_FONE, EMP_DTULTATUAL or EMP_HRULTATUAL from being added.
            try {
                db.execSQL(ALTERA_TABELA_EMPRESA1);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_EMPRESA2);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_EMPRESA3);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_EMPRESA4);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_EMPRESA5);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_EMPRESA6);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_EMPRESA7);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_EMPRESA8);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_EMPRESA9);
            } catch (Exception e) {}
            // The FORMA_PAGAMENTO and GRADE_PRODUTO changes alternate here: FPAG_ACRES first, then
            // both GRADE_PRODUTO columns, then FPAG_DESCONTO, FPAG_AVISTA and the FPAG_AVISTA
            // fill.
            try {
                db.execSQL(ALTERA_TABELA_FORMA_PAGAMENTO);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_GRADE_PRODUTO);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_GRADE_PRODUTO2);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_FORMA_PAGAMENTO2);
            } catch (Exception e) {}
            try {
                db.execSQL(ALTERA_TABELA_FORMA_PAGAMENTO3);
            } catch (Exception e) {}
            // This runs one step after FPAG_AVISTA is added, so on the upgrade that adds the
            // column every existing payment method gets 'S'.
            try {
                db.execSQL(ALTERA_TABELA_FORMA_PAGAMENTO4);
            } catch (Exception e) {}
            // Each of these creates its table only if it is absent, and a newly created table
            // starts empty.
            try {
                db.execSQL(CRIA_TABELA_UNMED);
            } catch (Exception e) {}
            try {
                db.execSQL(CRIA_TABELA_UNMED_FATOR);
            } catch (Exception e) {}
            try {
                db.execSQL(CRIA_TABELA_FATOR_PEDIDO);
            } catch (Exception e) {}
            try {
                db.execSQL(CRIA_TABELA_LIMITE_MIN);
            } catch (Exception e) {}
            try {
                db.execSQL(CRIA_TABELA_META_VENDEDOR);
            } catch (Exception e) {}
            try {
                db.execSQL(CRIA_TABELA_TIPO_PEDIDO);
            } catch (Exception e) {}
            try {
                db.execSQL(CRIA_TABELA_CIDADE_FRETE);
            } catch (Exception e) {}
            try {
                db.execSQL(CRIA_TABELA_SEGMENTO);
            } catch (Exception e) {}
            try {
                db.execSQL(CRIA_TABELA_ACRES_SEGMENTO);
            } catch (Exception e) {}
        } else {
            // When newVersao is not above oldVersao, this branch drops all 32 tables that onCreate
            // creates, together with their data. The onCreate call after the if then rebuilds them
            // empty.
            db.execSQL("DROP TABLE IF EXISTS " + EMPRESA);
            db.execSQL("DROP TABLE IF EXISTS " + CLIENTE);
            db.execSQL("DROP TABLE IF EXISTS " + VENDEDOR);
            db.execSQL("DROP TABLE IF EXISTS " + PRODUTOS);
            db.execSQL("DROP TABLE IF EXISTS " + PEDIDOS);
            db.execSQL("DROP TABLE IF EXISTS " + ITENS_PEDIDOS);
            db.execSQL("DROP TABLE IF EXISTS " + FORMA_PAGAMENTO);
            db.execSQL("DROP TABLE IF EXISTS " + DUPLICATA);
            db.execSQL("DROP TABLE IF EXISTS " + GRADE_PRODUTO);
            db.execSQL("DROP TABLE IF EXISTS " + VISITA);
            db.execSQL("DROP TABLE IF EXISTS " + MENSAGENS);
            db.execSQL("DROP TABLE IF EXISTS " + RELPRODUTO);
            db.execSQL("DROP TABLE IF EXISTS " + RELCLIENTE);
            db.execSQL("DROP TABLE IF EXISTS " + BONIFICACAO);
            db.execSQL("DROP TABLE IF EXISTS " + CONSIGNACAO);
            db.execSQL("DROP TABLE IF EXISTS " + ITENS_CONSIGNACAO);
            db.execSQL("DROP TABLE IF EXISTS " + FORMA_PAGAMENTO_MAX);
            db.execSQL("DROP TABLE IF EXISTS " + FORMA_PAGAMENTO_CLIENTE);
            db.execSQL("DROP TABLE IF EXISTS " + GRADE_QUANTIDADE);
            db.execSQL("DROP TABLE IF EXISTS " + ICMSST);
            db.execSQL("DROP TABLE IF EXISTS " + CFOP_GRUPO);
            db.execSQL("DROP TABLE IF EXISTS " + CFOP_UF);
            db.execSQL("DROP TABLE IF EXISTS " + CFOP_PRODUTO);
            db.execSQL("DROP TABLE IF EXISTS " + UNID_MED);
            db.execSQL("DROP TABLE IF EXISTS " + UNID_MED_FATOR);
            db.execSQL("DROP TABLE IF EXISTS " + FATOR_PEDIDO);
            db.execSQL("DROP TABLE IF EXISTS " + LIMITE_MIN);
            db.execSQL("DROP TABLE IF EXISTS " + META_VEND);
            db.execSQL("DROP TABLE IF EXISTS " + TIPO_PEDIDO);
            db.execSQL("DROP TABLE IF EXISTS " + CIDADE_FRETE);
            db.execSQL("DROP TABLE IF EXISTS " + SEGMENTO);
            db.execSQL("DROP TABLE IF EXISTS " + ACRES_SEGMENTO);
        }

        // Both branches reach this call. After the upgrade steps it creates only tables that are
        // still absent, such as ICMSST, CFOP_GRUPO, CFOP_UF, CFOP_PRODUTO or GRADE_QUANTIDADE,
        // which no step above creates. After the drops it recreates every table.
        onCreate(db);
    }

}
