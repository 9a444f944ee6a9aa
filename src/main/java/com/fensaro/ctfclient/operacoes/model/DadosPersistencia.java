/*
 * Groups five cached lookup sets into one serializable object: telephone, gas-voucher, top-up and
 * digital-prepaid operator lists, plus a map of Aid lists keyed by string, each wrapped in its own
 * DadoPersistencia. The accessors only store and return the wrapper references, so callers share
 * the same instances.
 */
package com.fensaro.ctfclient.operacoes.model;

import com.fensaro.ctfclient.apitef.model.Aid;
import com.fensaro.ctfclient.apitef.model.Operadora;
import com.fensaro.ctfclient.apitef.model.OperadoraTelefonia;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class DadosPersistencia implements Serializable {

    /**
     * Fixed at 1L; every wrapped list, map and element must also be serializable for an instance
     * to be written.
     */
    private static final long serialVersionUID = 1L;

    private DadoPersistencia<List<Operadora>> listOperadorasTelefonia;
    private DadoPersistencia<List<Operadora>> listOperadorasValeGas;
    /**
     * Unlike the other operator lists, this one holds OperadoraTelefonia elements.
     */
    private DadoPersistencia<List<OperadoraTelefonia>> listaOperadorasRecarga;
    private DadoPersistencia<List<Operadora>> listOperadorasPrepagoDigital;
    /**
     * Null until set, like every field here, so callers must check it before unwrapping.
     */
    private DadoPersistencia<Map<String, List<Aid>>> mapAIDsGetCard;

    public DadoPersistencia<List<Operadora>> getListOperadorasTelefonia() {
        return listOperadorasTelefonia;
    }

    public void setListOperadorasTelefonia(DadoPersistencia<List<Operadora>> listOperadorasTelefonia) {
        this.listOperadorasTelefonia = listOperadorasTelefonia;
    }

    public DadoPersistencia<List<Operadora>> getListOperadorasValeGas() {
        return listOperadorasValeGas;
    }

    public void setListOperadorasValeGas(DadoPersistencia<List<Operadora>> listOperadorasValeGas) {
        this.listOperadorasValeGas = listOperadorasValeGas;
    }

    public DadoPersistencia<List<OperadoraTelefonia>> getListaOperadorasRecarga() {
        return listaOperadorasRecarga;
    }

    public void setListaOperadorasRecarga(DadoPersistencia<List<OperadoraTelefonia>> listaOperadorasRecarga) {
        this.listaOperadorasRecarga = listaOperadorasRecarga;
    }

    public DadoPersistencia<List<Operadora>> getListOperadorasPrepagoDigital() {
        return listOperadorasPrepagoDigital;
    }

    public void setListOperadorasPrepagoDigital(DadoPersistencia<List<Operadora>> listOperadorasPrepagoDigital) {
        this.listOperadorasPrepagoDigital = listOperadorasPrepagoDigital;
    }

    public DadoPersistencia<Map<String, List<Aid>>> getMapAIDsGetCard() {
        return mapAIDsGetCard;
    }

    public void setMapAIDsGetCard(DadoPersistencia<Map<String, List<Aid>>> mapAIDsGetCard) {
        this.mapAIDsGetCard = mapAIDsGetCard;
    }

}
