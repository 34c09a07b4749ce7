/*
 * Refreshes the device's local tables from a separate sync database, running one transaction per
 * table. sincronizarDispositivo creates and opens the sync database, refreshes recipients in a way
 * chosen by the user's type, then order details, orders, relationships, document types, comment
 * types and incident types, and finally deletes the sync database. Each step works on the shared
 * static connection SQLDatabaseHelper.myDataBase and calls its DAO to delete and then insert rows.
 * A step that throws is rolled back and only printed, so the later steps still run.
 */
package com.torbelor.belentrega.facade;

import android.content.Context;

import com.torbelor.belentrega.BELEntregaApplication;
import com.torbelor.belentrega.dao.SQLDatabaseHelper;
import com.torbelor.belentrega.daosync.DestinatarioSyncDAO;
import com.torbelor.belentrega.daosync.DetallePedidoSyncDAO;
import com.torbelor.belentrega.daosync.ParentescoSyncDAO;
import com.torbelor.belentrega.daosync.PedidoSyncDAO;
import com.torbelor.belentrega.daosync.TipoComentarioSyncDAO;
import com.torbelor.belentrega.daosync.TipoDocumentoSyncDAO;
import com.torbelor.belentrega.daosync.TipoIncidenciaSyncDAO;
import com.torbelor.belentrega.entity.Usuario;

public class SincronizacionFacade {
    
    /**
     * Each step builds a fresh DAO and stores it here, so a field only holds the instance from the
     * last run of its step.
     */
    TipoIncidenciaSyncDAO daoTipoIncidencia;
    ParentescoSyncDAO daoParentesco;
    TipoComentarioSyncDAO daoTipoComentario;
    TipoDocumentoSyncDAO daoTipoDocumento;
    PedidoSyncDAO daoPedido;
    DetallePedidoSyncDAO daoDetallePedido;
    DestinatarioSyncDAO daoDestinatario;
    
    public void sincronizarDispositivo(Usuario usuario, Context context){
        // Must come before every table step, because they all work against the sync database this
        // creates and opens.
        abrirBaseDatosSync(context);  
        // Other values of the type skip the recipient refresh, and a null type makes the switch
        // throw NullPointerException before any table is touched.
        switch (usuario.getTipo()) {
            case Troncal:
                sincronizarDestinatarioTroncal();
                break;
            case Local:
                sincronizarDestinatarioLocal();
                break;
        }
        sincronizarDetalleEntrega();
        sincronizarPedido();
        sincronizarParentesco();
        sincronizarTipoDocumento();
        sincronizarTipoComentario();
        sincronizarTipoIncidencia();
        // Runs only after all the table steps, since they read from the sync database being
        // deleted.
        eliminarBaseDatosSync(context);
    }
    
    private void sincronizarTipoIncidencia(){
        try {
            // Delete and insert share one transaction, so a failure in either leaves the table as
            // it was rather than emptied.
            SQLDatabaseHelper.myDataBase.beginTransaction();
            daoTipoIncidencia = new TipoIncidenciaSyncDAO(); 
            daoTipoIncidencia.eliminarElementos();
            daoTipoIncidencia.insertarElementos();
            
            // Reached only if both DAO calls return; without it, endTransaction rolls the whole
            // step back.
            SQLDatabaseHelper.myDataBase.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        }finally{
            // In finally so the transaction is always closed, whether it is committed or rolled
            // back.
            SQLDatabaseHelper.myDataBase.endTransaction();
        }
    }
    
    private void abrirBaseDatosSync(Context context){
        // Create comes before open, so the open call finds the sync database in place.
        BELEntregaApplication.database.createDataBaseSync(); 
        BELEntregaApplication.database.openDataBaseSync(); 
    }
    
    private void eliminarBaseDatosSync(Context context){
        BELEntregaApplication.database.deleteDataBaseSync();
    }

    private void sincronizarParentesco(){
        try {
            SQLDatabaseHelper.myDataBase.beginTransaction();
            daoParentesco = new ParentescoSyncDAO();             
            daoParentesco.eliminarElementos();
            daoParentesco.insertarElementos();
            
            SQLDatabaseHelper.myDataBase.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        }finally{
            SQLDatabaseHelper.myDataBase.endTransaction();
        }
    }
    private void sincronizarTipoDocumento(){
        try {
            SQLDatabaseHelper.myDataBase.beginTransaction();
            daoTipoDocumento = new TipoDocumentoSyncDAO();             
            daoTipoDocumento.eliminarElementos();
            daoTipoDocumento.insertarElementos();
            
            SQLDatabaseHelper.myDataBase.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        }finally{
            SQLDatabaseHelper.myDataBase.endTransaction();
        }
    }
    
    private void sincronizarTipoComentario(){
        try {
            SQLDatabaseHelper.myDataBase.beginTransaction();
            daoTipoComentario = new TipoComentarioSyncDAO();             
            daoTipoComentario.eliminarElementos();
            daoTipoComentario.insertarElementos();
            
            SQLDatabaseHelper.myDataBase.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        }finally{
            SQLDatabaseHelper.myDataBase.endTransaction();
        }
    }
    
    private void sincronizarPedido(){
        try {
            SQLDatabaseHelper.myDataBase.beginTransaction();
            daoPedido = new PedidoSyncDAO();             
            daoPedido.eliminarElementos();
            daoPedido.insertarElementos();
            
            SQLDatabaseHelper.myDataBase.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        }finally{
            SQLDatabaseHelper.myDataBase.endTransaction();
        }
    }
    
    private void sincronizarDetalleEntrega(){
        try {
            SQLDatabaseHelper.myDataBase.beginTransaction();
            daoDetallePedido = new DetallePedidoSyncDAO();             
            daoDetallePedido.eliminarElementos();
            daoDetallePedido.insertarElementos();
            
            SQLDatabaseHelper.myDataBase.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        }finally{
            SQLDatabaseHelper.myDataBase.endTransaction();
        }
    }
    
    private void sincronizarDestinatarioTroncal(){
        try {
            SQLDatabaseHelper.myDataBase.beginTransaction();
            daoDestinatario = new DestinatarioSyncDAO();             
            daoDestinatario.eliminarElementos();
            // Unlike the other tables, this path runs an update between the delete and the insert,
            // all in the same transaction.
            daoDestinatario.actualizarElementos();
            daoDestinatario.insertarElementos();
            
            SQLDatabaseHelper.myDataBase.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        }finally{
            SQLDatabaseHelper.myDataBase.endTransaction();
        }
    }
    private void sincronizarDestinatarioLocal(){
        try {
            SQLDatabaseHelper.myDataBase.beginTransaction();
            daoDestinatario = new DestinatarioSyncDAO();            
            // Uses the delete-all and local-insert variants rather than the calls used on the
            // Troncal path.
            daoDestinatario.eliminarTodosElementos();
            daoDestinatario.insertarElementosLocal();
           
            SQLDatabaseHelper.myDataBase.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        }finally{
            SQLDatabaseHelper.myDataBase.endTransaction();
        }
    }
    
}
