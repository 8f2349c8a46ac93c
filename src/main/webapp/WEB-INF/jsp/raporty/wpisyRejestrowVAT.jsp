<h1>Wpisy w rejestrach VAT: ${typOperacji}</h1>
<p><c:forEach items="${typyOperacji}" var="t"><a href="${s}/raporty/wpisyRejestrowVAT/${t}">${t}</a> </c:forEach></p>
<form action="${s}/raporty/wpisyRejestrowVAT/${typOperacji}">
	Rejestr <select name="idRejestruVAT"><option value="">wszystkie</option>
		<c:forEach items="${rejestryVAT}" var="r"><option value="${r.id}" ${r.id == requestScope.rejestrVAT.id ? 'selected' : ''}>${r.symbol}</option></c:forEach></select>
	<input type="submit" value="Pokaż"/> <button name="format" value="pdf">PDF</button> <button name="format" value="html">HTML</button>
</form>
<table border="1">
	<tr><th>Rejestr</th><th>Dokument</th><th>Data</th><th>Netto</th><th>VAT</th><th>Brutto</th></tr>
	<c:forEach items="${wpisyRejestrowVAT}" var="w">
		<tr><td>${w.rejestrVAT.symbol}</td><td>${w.dokument.numer}</td><td><fmt:formatDate value="${w.dokument.dataDokumentu}" pattern="yyyy-MM-dd"/></td>
			<td>${w.wartoscNetto}</td><td>${w.kwotaVAT}</td><td>${w.wartoscBrutto}</td></tr>
	</c:forEach>
</table>
