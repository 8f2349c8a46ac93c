<h1>Zawiadomienia o rozliczeniach</h1>
<c:if test="${param.blad == 'brakNaliczen'}"><p>W wybranym miesiącu nie ma naliczonych rozliczeń.</p></c:if>
<form method="post" action="${s}/wydruki/rozliczenia">
	<%@ include file="miesiacFormat.jspf" %>
	<%@ include file="format.jspf" %>
</form>
