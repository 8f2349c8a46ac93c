/*
 * Lists payment methods, and toString returns each one's display label.
 */
package pl.ixranix.wspolnota.model.fk;

public enum SposobPlatnosci {
    GOTOWKA("GOTÓWKA"), PRZELEW("PRZELEW");
    
    private String wartosc;
       
    SposobPlatnosci(String wartosc){
        this.wartosc=wartosc;
    }
    @Override
    public String toString(){
        return wartosc;
    }
}
