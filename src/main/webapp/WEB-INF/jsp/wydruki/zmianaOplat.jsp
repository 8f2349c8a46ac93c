<h1>Zawiadomienia o zmianie opłat</h1>
<c:if test="${param.blad == 'brakNaliczen'}"><p>W wybranym miesiącu nie ma naliczonych zaliczek.</p></c:if>
<form method="post" action="${s}/wydruki/zmianaOplatZawiadomienie">
	<%@ include file="miesiacFormat.jspf" %>
	<input type="submit" value="Drukuj (PDF)"/>
</form>
