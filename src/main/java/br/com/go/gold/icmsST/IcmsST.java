/*
 * Holds one ICMS substitution rate row (company, NCM, state, client type, base percent, rate, IVA)
 * and computes the substitution tax for a unit price. The calculation chains four lookups. The
 * client's state gives a CFOP. That CFOP, with the product group and the client objective, gives a
 * base and a rate, which a product-specific CFOP row may override. The NCM, state and objective
 * row gives the substitution base, IVA and rate. Each DAO is connected only around its own query.
 */
package br.com.go.gold.icmsST;

import android.content.Context;
import android.util.Log;

import br.com.go.gold.cfopGrupo.CfopGrupo;
import br.com.go.gold.cfopGrupo.CfopGrupoDAO;
import br.com.go.gold.cfopProduto.CfopProduto;
import br.com.go.gold.cfopProduto.CfopProdutoDAO;
import br.com.go.gold.cfopUF.CfopUF;
import br.com.go.gold.cfopUF.CfopUFDAO;
import br.com.go.gold.cliente.Cliente;
import br.com.go.gold.produto.Produto;
import br.com.go.gold.util.Procedimentos;

public class IcmsST {

    private int empresa;
    private String ncm;
    private String uf;
    private double base;
    private double aliquota;    
    private double iva;    
    private String tipoCliente;

    public int getEmpresa() {
        return empresa;
    }

    public void setEmpresa(int empresa) {
        this.empresa = empresa;
    }

    public String getNcm() {
        return ncm;
    }

    public void setNcm(String ncm) {
        this.ncm = ncm;
    }

    public String getUf() {
        return uf;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }

    public double getBase() {
        return base;
    }

    public void setBase(double base) {
        this.base = base;
    }

    public double getAliquota() {
        return aliquota;
    }

    public void setAliquota(double aliquota) {
        this.aliquota = aliquota;
    }

    public double getIva() {
        return iva;
    }

    public void setIva(double iva) {
        this.iva = iva;
    }

    public String getTipoCliente() {
        return tipoCliente;
    }

    public void setTipoCliente(String tipoCliente) {
        this.tipoCliente = tipoCliente;
    }

    /**
     * Returns the substitution tax per unit, or 0 when the client's flag is not "S", the product's
     * substitution code is not "0" or any lookup finds nothing; each lookup signals "no row" by
     * returning an object whose company is 0.
     */
    public double pCalculaICMSST(Context ctx, int empresa, Cliente cliente, Produto p, double valorUnit) {
        try {
            CfopGrupoDAO obj = new CfopGrupoDAO(ctx);
            CfopProdutoDAO objCP = new CfopProdutoDAO(ctx);
            CfopUFDAO objCUF = new CfopUFDAO(ctx);
            IcmsSTDAO o = new IcmsSTDAO(ctx);
            if (!cliente.getCalcularST().equals("S")) {
                return 0;
            }
            if (!p.getProdSubst().equals("0")) {
                return 0;
            }
            objCUF.conectar();
            CfopUF cu = (CfopUF) objCUF.retornaIcmsST(empresa, cliente.getEstado());
            objCUF.desconectar();
            if (cu.getEmpresa() == 0) {
                return 0;
            }
            obj.conectar();
            CfopGrupo c = (CfopGrupo) obj.retornaIcmsST(empresa, cu.getCfo(), p.getGrupo(), cliente.getObjetivo());
            obj.desconectar();
            if (c.getEmpresa() == 0) {
                return 0;
            }
            double base = c.getBase();
            double aliquota = c.getAliquota();

            objCP.conectar();
            CfopProduto cp = (CfopProduto) objCP.retornaIcmsST(empresa, p.getCodigo(), cu.getCfo());
            objCP.desconectar();
            // A product-level row replaces base and rate together, never just one of them.
            if (cp.getEmpresa() != 0) {
                base = cp.getBase();
                aliquota = cp.getAliquota();
            }

            IcmsST is;
            o.conectar();
            // The finally disconnects even when the query throws; the exception then reaches the
            // outer catch and the result is 0.
            try {
                is = (IcmsST) o.retornaIcmsST(empresa, p.getNcm(), cliente.getEstado(), cliente.getObjetivo());
            } finally {
                o.desconectar();
            }

            // Example: valorUnit 200, base 100, rate 12 gives own ICMS 24; substitution base 100
            // gives 200, IVA 40 raises it to 280, rate 18 gives 50.4, and 50.4 minus 24 gives 26.4
            // before rounding.
            double icmsProprio = (valorUnit / 100) * base * (aliquota / 100);
            if (is.getEmpresa() == 0) {
                return 0;
            }
            double vBaseST = (valorUnit / 100) * is.getBase();
            double vBaseComIVA = vBaseST + (((vBaseST * is.getIva()) / 100));
            return Procedimentos.Arredondar((vBaseComIVA * (is.getAliquota() / 100)) - icmsProprio);
        } catch (Exception err) {
            Log.e("Erro", String.valueOf(err.getMessage()));
            return 0;
        }
    }

}
